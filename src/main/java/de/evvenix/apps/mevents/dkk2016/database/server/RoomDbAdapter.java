package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rooms.
 */
public class RoomDbAdapter {

    private static final String TAG = "RoomDbAdapter";

    private final Dao<Room, Integer> dao;

    public RoomDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Room.class);
    }

    /**
     * The room with the id, or null (also for a null id).
     */
    public Room queryForId(Integer id) {
        if (id == null)
            return null;
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "queryForId failed", e);
            return null;
        }
    }

    /**
     * The rooms whose title contains a match of the SQL LIKE pattern (case-insensitive), e.g.
     * "Poster" for "Poster Village", ordered by title.
     */
    public List<Room> queryForAll(String pattern) {
        try {
            return dao.queryBuilder().orderBy("title", true).where().like("title", new SelectArg("%" + pattern + "%")).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(Room item) {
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
