package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.model.Statistic;

import java.util.List;

/**
 * Tracking calls waiting to be sent.
 */
public class StatisticDbAdapter extends DbAdapter<Statistic> {

    public StatisticDbAdapter(Context context) {
        super(context, Statistic.class);
    }

    /**
     * All rows, oldest first.
     */
    public List<Statistic> queryForAll() {
        return queryForAll(dao.queryBuilder().orderBy("id", true));
    }
}
