/*
 * Looks up one translated text by key and language; there is a null result for no match or for a
 * failing query.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.SelectArg;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Translations;

import java.sql.SQLException;

/**
 * The app's texts in their languages.
 */
public class TranslationsDbAdapter extends DbAdapter<Translations> {

    public TranslationsDbAdapter(Context context) {
        super(context, Translations.class);
    }

    /**
     * The text of the key in the language, or null.
     */
    public Translations getByKey(String key, String lang) {
        try {
            // Both values are bound as SelectArg parameters. If several rows share the key and
            // lang, the first row the database returns is taken, since no order is set.
            return dao.queryBuilder().where()
                    .eq("key", new SelectArg(key))
                    .and().eq("lang", new SelectArg(lang))
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(tag, "getByKey failed", e);
            return null;
        }
    }
}
