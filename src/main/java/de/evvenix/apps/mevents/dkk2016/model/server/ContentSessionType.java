package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The type of a session, e.g. a lecture or an e-poster session.
 */
@DatabaseTable(tableName = "contentsessiontype")
public class ContentSessionType extends SessionCategory {
}
