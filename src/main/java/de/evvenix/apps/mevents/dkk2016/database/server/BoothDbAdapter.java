package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Booth;

import java.sql.SQLException;

/**
 * The exhibition booths.
 */
public class BoothDbAdapter {

    private static final String TAG = "BoothDbAdapter";

    private final Dao<Booth, Integer> dao;

    public BoothDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Booth.class);
    }

    /**
     * The booth with the id, or null (also for a null id).
     */
    public Booth queryForId(Integer id) {
        if (id == null)
            return null;
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "queryForId failed", e);
            return null;
        }
    }

    public void saveOrUpdate(Booth item) {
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
