package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Dao of one table and the calls the Db adapters share. A failing call is logged and gives
 * no result.
 */
public abstract class DbAdapter<T> {

    protected final String tag = getClass().getSimpleName();

    protected final Dao<T, Integer> dao;

    protected DbAdapter(Context context, Class<T> clazz) {
        dao = DatabaseHelper.getInstance(context).dao(clazz);
    }

    /**
     * The row with the id, or null (also for a null id).
     */
    public T queryForId(Integer id) {
        if (id == null)
            return null;
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(tag, "queryForId failed", e);
            return null;
        }
    }

    /**
     * The stored row, or null.
     */
    public T queryForFirst() {
        try {
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Log.e(tag, "queryForFirst failed", e);
            return null;
        }
    }

    /**
     * The rows the query finds.
     */
    protected List<T> queryForAll(QueryBuilder<T, Integer> query) {
        try {
            return query.query();
        } catch (SQLException e) {
            Log.e(tag, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    public void saveOrUpdate(T item) {
        try {
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            Log.e(tag, "saveOrUpdate failed", e);
        }
    }

    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            Log.e(tag, "deleteById failed", e);
        }
    }

    /**
     * Deletes all rows.
     */
    public void clean() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e(tag, "clean failed", e);
        }
    }
}
