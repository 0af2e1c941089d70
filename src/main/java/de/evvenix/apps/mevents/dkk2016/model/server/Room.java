package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A room on a floor. Its position on the plan is an ExhibitorMapping with its room_id.
 */
@DatabaseTable(tableName = "room")
public class Room {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private Integer floor_id;

    private transient ExhibitorMapping exhibitorMapping;
    /** The number of sessions counted by the query that returned the room. */
    private transient int sessionTotal;

    public static Room createRoom(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, Room.class);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getFloor_id() {
        return floor_id;
    }

    public ExhibitorMapping getExhibitorMapping() {
        return exhibitorMapping;
    }

    public void setExhibitorMapping(ExhibitorMapping exhibitorMapping) {
        this.exhibitorMapping = exhibitorMapping;
    }

    public int getSessionTotal() {
        return sessionTotal;
    }

    public void setSessionTotal(int sessionTotal) {
        this.sessionTotal = sessionTotal;
    }
}
