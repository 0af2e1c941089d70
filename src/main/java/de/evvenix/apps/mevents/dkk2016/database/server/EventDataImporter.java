/*
 * Replaces the locally stored event data with a freshly received JSON object. importEventData
 * opens one ORMLite transaction on the connection source of DatabaseHelper.getInstance, empties
 * each table listed in SERVER_TABLES and then calls importData. importData writes floors, then
 * rooms, then booths with their exhibitors, contacts and mappings, and finally the flat arrays
 * that Gson parses. Rooms and booths are saved before their ExhibitorMapping rows because each
 * mapping takes the saved room or booth id.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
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
import de.evvenix.apps.mevents.dkk2016.utils.DataParsingController;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Writes the event data (the answer of GET /events/{id}/data) into the server tables.
 */
public class EventDataImporter {

    private static final String TAG = "EventDataImporter";

    /**
     * These are the tables emptied before an import. A table that importData fills but that is
     * missing here would keep rows from the previous import next to the new ones.
     */
    private static final Class<?>[] SERVER_TABLES = {
            Floor.class, Room.class, Booth.class, Exhibitor.class, Contact.class, ExhibitorMapping.class,
            ContentSessionType.class, ContentSessionGroup.class, Session.class, Resource.class, User.class,
            Translations.class
    };

    /**
     * Replaces the content of every server table with the data, in one transaction: when anything
     * fails, the tables keep their old content and false is returned. A missing array counts as
     * empty.
     */
    public static boolean importEventData(Context context, final JsonObject data) {
        final DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Emptying first means ids that no longer appear in the data do not survive,
                    // since the writes below only add or overwrite rows.
                    for (Class<?> table : SERVER_TABLES) {
                        TableUtils.clearTable(helper.getConnectionSource(), table);
                    }
                    importData(helper, data);
                    return null;
                }
            });
            // Reached only after the transaction has committed.
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "Import of the event data failed", e);
            return false;
        }
    }

    private static void importData(DatabaseHelper helper, JsonObject data) throws SQLException {
        // Date fields of the Gson-parsed arrays go through DateTimeDeserializer; the floors, rooms
        // and booths are parsed by DataParsingController instead and do not use this Gson
        // instance.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeDeserializer()).create();

        Dao<Floor, Integer> floorDao = helper.dao(Floor.class);
        for (Floor floor : DataParsingController.parseFloors(array(data, "floors"))) {
            floorDao.createOrUpdate(floor);
        }

        Dao<Room, Integer> roomDao = helper.dao(Room.class);
        Dao<ExhibitorMapping, Integer> mappingDao = helper.dao(ExhibitorMapping.class);
        // A room may carry an ExhibitorMapping parsed with it. The mapping is stored as its own
        // row and points back to the room through room_id, which is how
        // ExhibitorMappingDbAdapter.getByRoomID finds it.
        for (Room room : DataParsingController.parseRooms(array(data, "rooms"))) {
            roomDao.createOrUpdate(room);
            ExhibitorMapping mapping = room.getExhibitorMapping();
            if (mapping != null) {
                mapping.setRoom_id(room.getId());
                mappingDao.create(mapping);
            }
        }

        Dao<Booth, Integer> boothDao = helper.dao(Booth.class);
        Dao<Exhibitor, Integer> exhibitorDao = helper.dao(Exhibitor.class);
        Dao<Contact, Integer> contactDao = helper.dao(Contact.class);
        // Booths work like rooms. Each booth also brings its exhibitor, which gets the booth's id
        // as booth_id before it is saved; the exhibitor's contact, when present, is saved as a
        // separate row.
        for (Booth booth : DataParsingController.parseBooths(array(data, "booths"))) {
            boothDao.createOrUpdate(booth);
            ExhibitorMapping mapping = booth.getExhibitorMapping();
            if (mapping != null) {
                mapping.setBooth_id(booth.getId());
                mappingDao.create(mapping);
            }
            Exhibitor exhibitor = booth.getExhibitor();
            exhibitor.setBooth_id(booth.getId());
            exhibitorDao.createOrUpdate(exhibitor);
            if (exhibitor.getContact() != null)
                contactDao.createOrUpdate(exhibitor.getContact());
        }

        // A missing array becomes an empty JsonArray, which Gson turns into an empty Java array,
        // so save writes nothing for it.
        save(helper.dao(ContentSessionType.class), gson.fromJson(array(data, "contentsessiontypes"), ContentSessionType[].class));
        save(helper.dao(ContentSessionGroup.class), gson.fromJson(array(data, "contentsessiongroups"), ContentSessionGroup[].class));
        save(helper.dao(Session.class), gson.fromJson(array(data, "contentsessions"), Session[].class));
        save(helper.dao(Resource.class), gson.fromJson(array(data, "resources"), Resource[].class));
        save(helper.dao(User.class), gson.fromJson(array(data, "users"), User[].class));
        save(helper.dao(Translations.class), gson.fromJson(array(data, "translations"), Translations[].class));
    }

    /**
     * createOrUpdate keys on the id, so when an array holds the same id twice, the later item
     * overwrites the earlier one.
     */
    private static <T> void save(Dao<T, Integer> dao, T[] items) throws SQLException {
        for (T item : items) {
            dao.createOrUpdate(item);
        }
    }

    /**
     * getAsJsonArray gives null for an absent member; the empty replacement spares every caller a
     * null check.
     */
    private static JsonArray array(JsonObject data, String name) {
        JsonArray array = data.getAsJsonArray(name);
        return array != null ? array : new JsonArray();
    }
}
