/*
 * Builds a floor from server JSON with Gson and stores it in table floor with its name, plan image
 * URL and type. The search matches the floor name, ignoring case.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

/**
 * A floor with its plan image; floor_type is "Scientific" or "Exhibition".
 */
@DatabaseTable(tableName = "floor")
public class Floor implements Searchable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String floor_name;
    @DatabaseField
    private String floor_png;
    @DatabaseField
    private String floor_type;

    public static Floor createFloor(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, Floor.class);
    }

    public int getId() {
        return id;
    }

    public String getFloor_name() {
        return floor_name;
    }

    /** The URL of the plan image. */
    public String getFloor_png() {
        return floor_png;
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        // A null keyword matches every floor, and a floor with no name matches only a null
        // keyword; for example "ground" matches "Ground Floor".
        return keyword == null || (floor_name != null && floor_name.toLowerCase().contains(keyword.toLowerCase()));
    }
}
