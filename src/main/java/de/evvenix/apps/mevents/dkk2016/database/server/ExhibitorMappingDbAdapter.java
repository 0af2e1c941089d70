package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.ExhibitorMapping;

import java.sql.SQLException;

/**
 * The positions of booths and rooms on their floor plans.
 */
public class ExhibitorMappingDbAdapter {

    private static final String TAG = "ExhibitorMappingDbAdapter";

    private final Dao<ExhibitorMapping, Integer> dao;

    public ExhibitorMappingDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(ExhibitorMapping.class);
    }

    /**
     * The mapping of the booth, or null.
     */
    public ExhibitorMapping getByBoothID(int boothId) {
        try {
            return dao.queryBuilder().where().eq("booth_id", boothId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getByBoothID failed", e);
            return null;
        }
    }

    /**
     * The mapping of the room, or null.
     */
    public ExhibitorMapping getByRoomID(int roomId) {
        try {
            return dao.queryBuilder().where().eq("room_id", roomId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getByRoomID failed", e);
            return null;
        }
    }

    public void saveOrUpdate(ExhibitorMapping item) {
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
