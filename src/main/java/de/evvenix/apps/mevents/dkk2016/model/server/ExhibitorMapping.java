package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The box (x1, y1)-(x2, y2) of a booth or a room on its floor plan, in plan image pixels.
 * Booth and room mappings may share server ids, so the table has its own key _id.
 */
@DatabaseTable(tableName = "exhibitor_mapping")
public class ExhibitorMapping {

    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private int id;
    @DatabaseField
    private int x1;
    @DatabaseField
    private int y1;
    @DatabaseField
    private int x2;
    @DatabaseField
    private int y2;
    @DatabaseField
    private Integer booth_id;
    @DatabaseField
    private Integer room_id;

    public static ExhibitorMapping createExhibitorMapping(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, ExhibitorMapping.class);
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    public void setBooth_id(Integer booth_id) {
        this.booth_id = booth_id;
    }

    public void setRoom_id(Integer room_id) {
        this.room_id = room_id;
    }
}
