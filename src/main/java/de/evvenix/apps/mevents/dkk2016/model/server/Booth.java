/*
 * Builds a booth from server JSON with Gson and stores it in table booth. The exhibitor and the
 * plan box are attached in memory through the setters and are never stored. The search matches the
 * name, ignoring case.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

/**
 * An exhibition booth on a floor. Its exhibitor keeps the booth_id; its position on the plan is
 * an ExhibitorMapping with its booth_id.
 */
@DatabaseTable(tableName = "booth")
public class Booth implements Searchable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private Integer floor_id;

    private transient Exhibitor exhibitor;
    private transient ExhibitorMapping exhibitorMapping;

    /**
     * Returns null for null JSON; otherwise Gson fills the fields whose names equal the JSON keys.
     */
    public static Booth createBooth(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, Booth.class);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getFloor_id() {
        return floor_id;
    }

    public Exhibitor getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(Exhibitor exhibitor) {
        this.exhibitor = exhibitor;
    }

    public ExhibitorMapping getExhibitorMapping() {
        return exhibitorMapping;
    }

    public void setExhibitorMapping(ExhibitorMapping exhibitorMapping) {
        this.exhibitorMapping = exhibitorMapping;
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        // A null keyword matches every booth, and a booth with no name matches only a null
        // keyword; for example "hall" matches "Hall A".
        return keyword == null || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }
}
