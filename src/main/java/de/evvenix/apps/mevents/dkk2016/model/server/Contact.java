/*
 * Builds an exhibitor's contact details from server JSON with Gson and stores them in table
 * contact, keyed by the server's id.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The contact details of an exhibitor.
 */
@DatabaseTable(tableName = "contact")
public class Contact {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String email;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String address;
    @DatabaseField
    private String homepage;

    /**
     * Null JSON gives null; otherwise the fields are filled from JSON keys with the same names.
     */
    public static Contact createContact(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, Contact.class);
    }

    public int getId() {
        return id;
    }
}
