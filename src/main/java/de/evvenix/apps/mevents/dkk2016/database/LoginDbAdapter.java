package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.model.Login;

import java.sql.SQLException;

/**
 * The access token of the logged-in user. Only one row is kept.
 */
public class LoginDbAdapter {

    private static final String TAG = "LoginDbAdapter";

    private final Dao<Login, Integer> dao;

    public LoginDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Login.class);
    }

    /**
     * The stored row, or null.
     */
    public Login queryForFirst() {
        try {
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "queryForFirst failed", e);
            return null;
        }
    }

    public void saveOrUpdate(Login login) {
        try {
            dao.createOrUpdate(login);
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
