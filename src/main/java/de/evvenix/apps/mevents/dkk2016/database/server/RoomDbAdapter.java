package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rooms.
 */
public class RoomDbAdapter extends DbAdapter<Room> {

    public RoomDbAdapter(Context context) {
        super(context, Room.class);
    }

    /**
     * The rooms whose title contains a match of the SQL LIKE pattern (case-insensitive), e.g.
     * "Poster" for "Poster Village", ordered by title.
     */
    public List<Room> queryForAll(String pattern) {
        try {
            return dao.queryBuilder().orderBy("title", true).where().like("title", new SelectArg("%" + pattern + "%")).query();
        } catch (SQLException e) {
            Log.e(tag, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }
}
