/*
 * Gives access to the booth table through the shared DbAdapter calls, with no queries of its own.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Booth;

/**
 * The exhibition booths.
 */
public class BoothDbAdapter extends DbAdapter<Booth> {

    public BoothDbAdapter(Context context) {
        super(context, Booth.class);
    }
}
