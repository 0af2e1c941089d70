package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.model.server.Contact;

import java.sql.SQLException;

/**
 * The exhibitors' contacts.
 */
public class ContactDbAdapter {

    private static final String TAG = "ContactDbAdapter";

    private final Dao<Contact, Integer> dao;

    public ContactDbAdapter(Context context) {
        dao = DatabaseHelper.getInstance(context).dao(Contact.class);
    }

    public void saveOrUpdate(Contact item) {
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
