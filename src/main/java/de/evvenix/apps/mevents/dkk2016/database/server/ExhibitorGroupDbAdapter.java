package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;

/**
 * Exhibitor groups are not part of the event data; the adapter holds nothing.
 */
public class ExhibitorGroupDbAdapter {

    public ExhibitorGroupDbAdapter(Context context) {
    }
}
