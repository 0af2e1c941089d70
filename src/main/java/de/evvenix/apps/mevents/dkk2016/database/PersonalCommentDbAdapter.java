package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments the user wrote.
 */
public class PersonalCommentDbAdapter {

    private static final String TAG = "PersonalCommentDbAdapter";

    private final Dao<PersonalComment, Integer> dao;

    public PersonalCommentDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(PersonalComment.class);
    }

    /**
     * All comments, newest first.
     */
    public List<PersonalComment> queryForAll() {
        try {
            return dao.queryBuilder().orderBy("created_at", false).orderBy("id", false).query();
        } catch (SQLException e) {
            Log.e(TAG, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(PersonalComment personalComment) {
        try {
            dao.createOrUpdate(personalComment);
        } catch (SQLException e) {
            Log.e(TAG, "saveOrUpdate failed", e);
        }
    }
}
