package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.model.Account;

import java.sql.SQLException;

/**
 * The logged-in user's account. Only one row is kept.
 */
public class AccountDbAdapter {

    private static final String TAG = "AccountDbAdapter";

    private final Dao<Account, Integer> dao;

    public AccountDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Account.class);
    }

    /**
     * The stored row, or null.
     */
    public Account queryForFirst() {
        try {
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "queryForFirst failed", e);
            return null;
        }
    }

    public void saveOrUpdate(Account account) {
        try {
            dao.createOrUpdate(account);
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
