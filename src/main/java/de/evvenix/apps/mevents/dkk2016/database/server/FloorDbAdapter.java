package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The floors and their plans.
 */
public class FloorDbAdapter {

    private static final String TAG = "FloorDbAdapter";

    private final Dao<Floor, Integer> dao;
    private final Dao<Room, Integer> roomDao;

    public FloorDbAdapter(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        dao = helper.dao(Floor.class);
        roomDao = helper.dao(Room.class);
    }

    /**
     * The floor with the id, or null (also for a null id).
     */
    public Floor queryForId(Integer id) {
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
     * The floors of the type ("Scientific" or "Exhibition") whose name contains the keyword,
     * ordered by id.
     */
    public List<Floor> queryForAll(String keyword, String floorType) {
        try {
            return dao.queryBuilder().orderBy("id", true).where()
                    .eq("floor_type", new SelectArg(floorType))
                    .and().like("floor_name", new SelectArg("%" + (keyword == null ? "" : keyword) + "%"))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The floor the room lies on, or null.
     */
    public Floor getByRoomID(int roomId) {
        try {
            Room room = roomDao.queryForId(roomId);
            if (room == null || room.getFloor_id() == null)
                return null;
            return dao.queryForId(room.getFloor_id());
        } catch (SQLException e) {
            Log.e(TAG, "getByRoomID failed", e);
            return null;
        }
    }

    public void saveOrUpdate(Floor item) {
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
