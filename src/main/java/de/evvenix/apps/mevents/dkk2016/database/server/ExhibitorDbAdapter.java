package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Exhibitor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The exhibitors.
 */
public class ExhibitorDbAdapter {

    private static final String TAG = "ExhibitorDbAdapter";

    private final Dao<Exhibitor, Integer> dao;

    public ExhibitorDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Exhibitor.class);
    }

    /**
     * All exhibitors, ordered by name.
     */
    public List<Exhibitor> queryForAll() {
        try {
            return dao.queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(Exhibitor item) {
        try {
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            Log.e(TAG, "saveOrUpdate failed", e);
        }
    }

    /**
     * Deletes all rows.
     */
    public void clean() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e(TAG, "clean failed", e);
        }
    }
}
