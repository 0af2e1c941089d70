package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The presentations, e-posters and abstracts.
 */
public class ResourceDbAdapter {

    private static final String TAG = "ResourceDbAdapter";

    private final Dao<Resource, Integer> dao;

    public ResourceDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Resource.class);
    }

    /**
     * The resource with the id, or null (also for a null id).
     */
    public Resource queryForId(Integer id) {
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
     * The resources of the session except its abstracts, which their presentations open, in start order.
     */
    public List<Resource> getListByContentSessionID(int sessionId) {
        try {
            return dao.queryBuilder().orderBy("starts_at", true).orderBy("id", true)
                    .where().eq("contentsession_id", sessionId)
                    .and().ne("resourcetype_id", Constant.ResourceTypeID.ABSTRACT).query();
        } catch (SQLException e) {
            Log.e(TAG, "getListByContentSessionID failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The resources of the type (Constant.ResourceTypeID), ordered by title.
     */
    public List<Resource> getListByResourceTypeID(int resourceTypeId) {
        try {
            return dao.queryBuilder().orderBy("title", true)
                    .where().eq("resourcetype_id", resourceTypeId).query();
        } catch (SQLException e) {
            Log.e(TAG, "getListByResourceTypeID failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(Resource item) {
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
