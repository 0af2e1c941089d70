/*
 * Opens the app's SQLite database through OrmLite and creates one table per entity class in
 * TABLES. Any change of the version drops all of these tables and creates them again. getInstance
 * keeps a single helper per application object, and dao hands out the int-keyed Dao each Db
 * adapter works through, turning a failure into an unchecked exception.
 */
package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.Statistic;
import de.evvenix.apps.mevents.dkk2016.model.server.Booth;
import de.evvenix.apps.mevents.dkk2016.model.server.Contact;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.model.server.Exhibitor;
import de.evvenix.apps.mevents.dkk2016.model.server.ExhibitorMapping;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.Translations;
import de.evvenix.apps.mevents.dkk2016.model.server.User;

import java.sql.SQLException;

/**
 * The app's database: one table per entity. There is one helper per application; all Db adapters
 * get their Daos from it.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "mevents.db";
    /**
     * onUpgrade drops every table, so raising this value erases all stored data, including the
     * user's personal programme, comments and login.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Both onCreate and onUpgrade walk this list, so an entity gets a table only if it is listed
     * here.
     */
    private static final Class<?>[] TABLES = {
            Account.class, Login.class, PersonalComment.class, PersonalProgramm.class, Statistic.class,
            Booth.class, Contact.class, ContentSessionGroup.class, ContentSessionType.class, Exhibitor.class,
            ExhibitorMapping.class, Floor.class, Resource.class, Room.class, Session.class, Translations.class,
            User.class
    };

    /**
     * The helper and the application context it was made for, which getInstance compares to decide
     * whether the helper can be reused.
     */
    private static DatabaseHelper instance;
    private static Context instanceContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper of the application the context belongs to. A new application object gets a new
     * helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // The helper is bound to the application context, so holding it does not keep an activity
        // alive.
        Context applicationContext = context.getApplicationContext();
        // The context is compared by identity. In the same application every call returns one
        // helper, and synchronized keeps two first calls from making two.
        if (instance == null || instanceContext != applicationContext) {
            instance = new DatabaseHelper(applicationContext);
            instanceContext = applicationContext;
        }
        return instance;
    }

    /**
     * The Dao of an entity with an int id. A failure here means the entity class is not a valid
     * table, which is a programming error.
     */
    public <T> Dao<T, Integer> dao(Class<T> clazz) {
        try {
            return getDao(clazz);
        } catch (SQLException e) {
            // Wrapped as unchecked, so the adapters' constructors need no SQLException handling
            // and a bad entity class fails as soon as its adapter is created.
            throw new IllegalStateException("No Dao for " + clazz.getName(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // A failing table stops the loop. The rethrow makes opening the database fail
                // rather than leave tables missing.
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not create the tables", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // With ignoreErrors set to true, a table that does not exist yet does not stop the
                // drop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not drop the tables", e);
            throw new IllegalStateException(e);
        }
        // The tables are recreated empty, so the data has to come back through a new sync.
        onCreate(database, connectionSource);
    }
}
