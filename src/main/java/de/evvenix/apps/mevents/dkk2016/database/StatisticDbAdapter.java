package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.model.Statistic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracking calls waiting to be sent.
 */
public class StatisticDbAdapter {

    private static final String TAG = "StatisticDbAdapter";

    private final Dao<Statistic, Integer> dao;

    public StatisticDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Statistic.class);
    }

    /**
     * All rows, oldest first.
     */
    public List<Statistic> queryForAll() {
        try {
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(Statistic statistic) {
        try {
            dao.createOrUpdate(statistic);
        } catch (SQLException e) {
            Log.e(TAG, "saveOrUpdate failed", e);
        }
    }

    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, "deleteById failed", e);
        }
    }
}
