/*
 * Lists the resources of one session or of one resource type straight from the resource table; a
 * failing query yields an empty list.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The presentations, e-posters and abstracts.
 */
public class ResourceDbAdapter extends DbAdapter<Resource> {

    public ResourceDbAdapter(Context context) {
        super(context, Resource.class);
    }

    /**
     * The resources of the session except its abstracts, which their presentations open, in start order.
     */
    public List<Resource> getListByContentSessionID(int sessionId) {
        try {
            // The id breaks ties in starts_at, so resources that start together keep a stable
            // order. Rows whose resourcetype_id equals Constant.ResourceTypeID.ABSTRACT are left
            // out.
            return dao.queryBuilder().orderBy("starts_at", true).orderBy("id", true)
                    .where().eq("contentsession_id", sessionId)
                    .and().ne("resourcetype_id", Constant.ResourceTypeID.ABSTRACT).query();
        } catch (SQLException e) {
            Log.e(tag, "getListByContentSessionID failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The resources of the type (Constant.ResourceTypeID), ordered by title.
     */
    public List<Resource> getListByResourceTypeID(int resourceTypeId) {
        try {
            // There is no session filter here, so the list spans the whole event, sorted
            // alphabetically by title.
            return dao.queryBuilder().orderBy("title", true)
                    .where().eq("resourcetype_id", resourceTypeId).query();
        } catch (SQLException e) {
            Log.e(tag, "getListByResourceTypeID failed", e);
            return new ArrayList<>();
        }
    }
}
