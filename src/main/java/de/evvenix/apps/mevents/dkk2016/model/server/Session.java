/*
 * Stores a content session in table contentsession, adding its room, type, group and chair ids to
 * the shared ProgrammeItem columns. The related objects (room, type, chairs, presentations) are
 * transient and are filled by whichever code loads them. Until that code runs, their getters
 * return null. getRoomName is null-safe for a room that was never set.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A content session of the programme. chair_ids are the ids of its chairs (Users); room,
 * type, chairs and presentations are filled in by whoever loads them.
 */
@DatabaseTable(tableName = "contentsession")
public class Session extends ProgrammeItem {

    @DatabaseField
    private Integer room_id;
    @DatabaseField
    private Integer contentsessiontype_id;
    @DatabaseField
    private Integer contentsessiongroup_id;
    /**
     * SERIALIZABLE stores the whole array as serialized Java bytes in one column, so a chair id
     * cannot be queried with SQL.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] chair_ids;

    /**
     * Transient fields have no column, so they are null on every session read from the database
     * until set.
     */
    private transient Room room;
    private transient ContentSessionType contentSessionType;
    private transient List<User> chairPersonList;
    private transient List<Resource> resourceList;

    public Integer getRoom_id() {
        return room_id;
    }

    public Integer getContentsessiontype_id() {
        return contentsessiontype_id;
    }

    public Integer getContentsessiongroup_id() {
        return contentsessiongroup_id;
    }

    public int[] getChair_ids() {
        return chair_ids;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /**
     * The title of the room set with {@link #setRoom(Room)}, or null.
     */
    public String getRoomName() {
        // Uses the attached Room object, not room_id, so it is null until setRoom has been called,
        // even when room_id is set.
        return room != null ? room.getTitle() : null;
    }

    public ContentSessionType getContentSessionType() {
        return contentSessionType;
    }

    public void setContentSessionType(ContentSessionType contentSessionType) {
        this.contentSessionType = contentSessionType;
    }

    public List<User> getChairPersonList() {
        return chairPersonList;
    }

    public void setChairPersonList(List<User> chairPersonList) {
        this.chairPersonList = chairPersonList;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }
}
