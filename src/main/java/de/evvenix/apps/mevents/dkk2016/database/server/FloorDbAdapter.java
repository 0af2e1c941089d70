/*
 * Looks up floors by type and name. It finds the floor of a room by reading the room row first and
 * following its floor_id. A failing query gives an empty list or null.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The floors and their plans.
 */
public class FloorDbAdapter extends DbAdapter<Floor> {

    /**
     * Used only to read the room whose floor_id getByRoomID follows.
     */
    private final Dao<Room, Integer> roomDao;

    public FloorDbAdapter(Context context) {
        super(context, Floor.class);
        roomDao = DatabaseHelper.getInstance(context).dao(Room.class);
    }

    /**
     * The floors of the type ("Scientific" or "Exhibition") whose name contains the keyword,
     * ordered by id.
     */
    public List<Floor> queryForAll(String keyword, String floorType) {
        try {
            // A null keyword becomes the pattern "%%", which matches every non-null floor_name, so
            // only the type filters. Both values are bound as SelectArg parameters rather than
            // pasted into the SQL.
            return dao.queryBuilder().orderBy("id", true).where()
                    .eq("floor_type", new SelectArg(floorType))
                    .and().like("floor_name", new SelectArg("%" + (keyword == null ? "" : keyword) + "%"))
                    .query();
        } catch (SQLException e) {
            Log.e(tag, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The floor the room lies on, or null.
     */
    public Floor getByRoomID(int roomId) {
        try {
            // Two lookups: an unknown room, or one without a floor_id, gives null before the floor
            // table is read.
            Room room = roomDao.queryForId(roomId);
            if (room == null || room.getFloor_id() == null)
                return null;
            return dao.queryForId(room.getFloor_id());
        } catch (SQLException e) {
            Log.e(tag, "getByRoomID failed", e);
            return null;
        }
    }
}
