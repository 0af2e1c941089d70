package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session types.
 */
public class ContentSessionTypeDbAdapter extends DbAdapter<ContentSessionType> {

    private final Dao<Session, Integer> sessionDao;

    public ContentSessionTypeDbAdapter(Context context) {
        super(context, ContentSessionType.class);
        sessionDao = DatabaseHelper.getInstance(context).dao(Session.class);
    }

    /**
     * The types whose name contains a match of the SQL LIKE pattern (case-insensitive), e.g.
     * "%INDUS%" or "Poster" (which also finds "ePoster"), ordered by name.
     */
    public List<ContentSessionType> queryForAll(String pattern) {
        try {
            return dao.queryBuilder().orderBy("name", true).where().like("name", new SelectArg("%" + pattern + "%")).query();
        } catch (SQLException e) {
            Log.e(tag, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * The types that have sessions, except those with an id in notTypes (null: none left out),
     * ordered by name, each with its number of sessions set.
     */
    public List<ContentSessionType> queryForAllTypes(List<Integer> notTypes) {
        List<ContentSessionType> result = new ArrayList<>();
        try {
            Map<Integer, Integer> totals = new HashMap<>();
            for (Session session : sessionDao.queryForAll()) {
                Integer typeId = session.getContentsessiontype_id();
                if (typeId == null || (notTypes != null && notTypes.contains(typeId)))
                    continue;
                Integer total = totals.get(typeId);
                totals.put(typeId, total == null ? 1 : total + 1);
            }
            for (ContentSessionType type : dao.queryBuilder().orderBy("name", true).query()) {
                Integer total = totals.get(type.getId());
                if (total != null) {
                    type.setSessionTotal(total);
                    result.add(type);
                }
            }
        } catch (SQLException e) {
            Log.e(tag, "queryForAllTypes failed", e);
        }
        return result;
    }
}
