package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ExhibitorMapping;

import java.sql.SQLException;

/**
 * The positions of booths and rooms on their floor plans.
 */
public class ExhibitorMappingDbAdapter extends DbAdapter<ExhibitorMapping> {

    public ExhibitorMappingDbAdapter(Context context) {
        super(context, ExhibitorMapping.class);
    }

    /**
     * The mapping of the booth, or null.
     */
    public ExhibitorMapping getByBoothID(int boothId) {
        try {
            return dao.queryBuilder().where().eq("booth_id", boothId).queryForFirst();
        } catch (SQLException e) {
            Log.e(tag, "getByBoothID failed", e);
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
            Log.e(tag, "getByRoomID failed", e);
            return null;
        }
    }
}
