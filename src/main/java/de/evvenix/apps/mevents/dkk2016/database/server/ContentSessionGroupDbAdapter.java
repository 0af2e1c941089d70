/*
 * Gives access to the session group table through the shared DbAdapter calls, adding no queries of
 * its own.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;

/**
 * The session groups.
 */
public class ContentSessionGroupDbAdapter extends DbAdapter<ContentSessionGroup> {

    public ContentSessionGroupDbAdapter(Context context) {
        super(context, ContentSessionGroup.class);
    }
}
