package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Translations;

import java.sql.SQLException;

/**
 * The app's texts in their languages.
 */
public class TranslationsDbAdapter {

    private static final String TAG = "TranslationsDbAdapter";

    private final Dao<Translations, Integer> dao;

    public TranslationsDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Translations.class);
    }

    /**
     * The text of the key in the language, or null.
     */
    public Translations getByKey(String key, String lang) {
        try {
            return dao.queryBuilder().where()
                    .eq("key", new SelectArg(key))
                    .and().eq("lang", new SelectArg(lang))
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getByKey failed", e);
            return null;
        }
    }

    public void saveOrUpdate(Translations item) {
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
