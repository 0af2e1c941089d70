/*
 * Serves exhibitor rows through the shared DbAdapter calls and adds a list of all exhibitors
 * sorted by name, which is empty when the query fails.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Exhibitor;

import java.util.List;

/**
 * The exhibitors.
 */
public class ExhibitorDbAdapter extends DbAdapter<Exhibitor> {

    public ExhibitorDbAdapter(Context context) {
        super(context, Exhibitor.class);
    }

    /**
     * All exhibitors, ordered by name.
     */
    public List<Exhibitor> queryForAll() {
        return queryForAll(dao.queryBuilder().orderBy("name", true));
    }
}
