/*
 * Looks up personal programme rows by the user and the item they point to, which is either a
 * presentation (Resource) or a session. The public overloads turn the item into its id and source
 * type, and the private query matches both along with the user.
 */
package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sessions and presentations in the users' personal programmes.
 */
public class PersonalProgrammDbAdapter extends DbAdapter<PersonalProgramm> {

    public PersonalProgrammDbAdapter(Context context) {
        super(context, PersonalProgramm.class);
    }

    /**
     * The user's entry of the presentation, or null.
     */
    public PersonalProgramm getBySourceAndUser(Resource source, int userId) {
        // source_type keeps apart a presentation and a session that share the same id in
        // source_id.
        return getBySourceAndUser(source.getId(), Constant.presentation, userId);
    }

    /**
     * The user's entry of the session, or null.
     */
    public PersonalProgramm getBySourceAndUser(Session source, int userId) {
        return getBySourceAndUser(source.getId(), Constant.contentsession, userId);
    }

    private PersonalProgramm getBySourceAndUser(int sourceId, String sourceType, int userId) {
        try {
            // All three columns must match; if several rows do, only the first is returned.
            return dao.queryBuilder().where()
                    .eq("source_id", sourceId)
                    .and().eq("source_type", sourceType)
                    .and().eq("user_id", userId)
                    .queryForFirst();
        } catch (SQLException e) {
            // A failed query is logged and treated like no entry, so callers cannot tell it from
            // "not in the programme".
            Log.e(tag, "getBySourceAndUser failed", e);
            return null;
        }
    }

    /**
     * All entries of the user, in the order they were added.
     */
    public List<PersonalProgramm> getListByUser(int userId) {
        try {
            // Ordered by id ascending; a failed query gives an empty list rather than null.
            return dao.queryBuilder().orderBy("id", true).where().eq("user_id", userId).query();
        } catch (SQLException e) {
            Log.e(tag, "getListByUser failed", e);
            return new ArrayList<>();
        }
    }
}
