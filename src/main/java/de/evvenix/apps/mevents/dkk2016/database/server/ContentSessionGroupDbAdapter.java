package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;

import java.sql.SQLException;

/**
 * The session groups.
 */
public class ContentSessionGroupDbAdapter {

    private static final String TAG = "ContentSessionGroupDbAdapter";

    private final Dao<ContentSessionGroup, Integer> dao;

    public ContentSessionGroupDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(ContentSessionGroup.class);
    }

    /**
     * The group with the id, or null (also for a null id).
     */
    public ContentSessionGroup queryForId(Integer id) {
        if (id == null)
            return null;
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "queryForId failed", e);
            return null;
        }
    }

    public void saveOrUpdate(ContentSessionGroup item) {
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
