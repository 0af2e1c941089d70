/*
 * Reads users and follows the id arrays stored on sessions (chair_ids) and on resources
 * (author_ids) in both directions. Starting from a session or resource, getUsers loads each listed
 * id one by one. Starting from a user, every session or resource is loaded in start order and kept
 * when its array holds the id. Failing queries are logged and give an empty list.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chairs and authors, and who chairs which session and wrote which resource (the chair_ids of
 * the sessions and the author_ids of the resources).
 */
public class UserDbAdapter extends DbAdapter<User> {

    /**
     * These extra Daos reach the session and resource tables, whose rows hold the id arrays these
     * lookups read.
     */
    private final Dao<Session, Integer> sessionDao;
    private final Dao<Resource, Integer> resourceDao;

    public UserDbAdapter(Context context) {
        super(context, User.class);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        sessionDao = helper.dao(Session.class);
        resourceDao = helper.dao(Resource.class);
    }

    /**
     * All users, ordered by last and first name.
     */
    public List<User> queryForAll() {
        // Ties in lastname fall back to firstname order.
        return queryForAll(dao.queryBuilder().orderBy("lastname", true).orderBy("firstname", true));
    }

    /**
     * The authors of the resource, in the server's order.
     */
    public List<User> getAuthorsByResourceID(int resourceId) {
        try {
            Resource resource = resourceDao.queryForId(resourceId);
            // An unknown resource id passes null on, and getUsers turns that into an empty list.
            return getUsers(resource == null ? null : resource.getAuthor_ids());
        } catch (SQLException e) {
            Log.e(tag, "getAuthorsByResourceID failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The chairs of the session, in the server's order.
     */
    public List<User> getChairPersonListByContentSessionID(int sessionId) {
        try {
            Session session = sessionDao.queryForId(sessionId);
            return getUsers(session == null ? null : session.getChair_ids());
        } catch (SQLException e) {
            Log.e(tag, "getChairPersonListByContentSessionID failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The sessions the user chairs, in start order.
     */
    public List<Session> getSessionsByChairPersonID(int userId) {
        List<Session> result = new ArrayList<>();
        try {
            // The chair ids are an int array on each session, so the match is checked in Java over
            // all sessions, read in starts_at then id order.
            for (Session session : sessionDao.queryBuilder().orderBy("starts_at", true).orderBy("id", true).query()) {
                if (contains(session.getChair_ids(), userId))
                    result.add(session);
            }
        } catch (SQLException e) {
            Log.e(tag, "getSessionsByChairPersonID failed", e);
        }
        return result;
    }

    /**
     * The resources the user is an author of, in start order.
     */
    public List<Resource> getResourcesByAuthorID(int userId) {
        List<Resource> result = new ArrayList<>();
        try {
            // The same scan as for chairs, this time over all resources and their author_ids.
            for (Resource resource : resourceDao.queryBuilder().orderBy("starts_at", true).orderBy("id", true).query()) {
                if (contains(resource.getAuthor_ids(), userId))
                    result.add(resource);
            }
        } catch (SQLException e) {
            Log.e(tag, "getResourcesByAuthorID failed", e);
        }
        return result;
    }

    /**
     * One queryForId per id keeps the order of the array. Ids without a user row are skipped, and
     * an id listed twice yields the user twice.
     */
    private List<User> getUsers(int[] ids) throws SQLException {
        List<User> users = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                User user = dao.queryForId(id);
                if (user != null)
                    users.add(user);
            }
        }
        return users;
    }

    /**
     * A linear scan; a null array holds nothing.
     */
    private static boolean contains(int[] ids, int id) {
        if (ids != null) {
            for (int each : ids) {
                if (each == id)
                    return true;
            }
        }
        return false;
    }
}
