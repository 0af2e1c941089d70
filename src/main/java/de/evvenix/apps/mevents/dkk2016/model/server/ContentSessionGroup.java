package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The topic group of a session.
 */
@DatabaseTable(tableName = "contentsessiongroup")
public class ContentSessionGroup extends SessionCategory {
}
