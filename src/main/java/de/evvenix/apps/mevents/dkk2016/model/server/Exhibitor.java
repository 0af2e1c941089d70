/*
 * Builds an exhibitor from server JSON with Gson and stores it in table exhibitor. The linked
 * Contact object is held in memory only, while its id is stored. setContact keeps the object and
 * the id in step. The search matches the name, ignoring case.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

/**
 * The exhibitor at a booth (booth_id), with its contact (contact_id).
 */
@DatabaseTable(tableName = "exhibitor")
public class Exhibitor implements Searchable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    @DatabaseField
    private Integer booth_id;
    @DatabaseField
    private Integer contact_id;

    /**
     * Transient and without a column, so Gson and the database ignore it; only contact_id is
     * stored.
     */
    private transient Contact contact;

    public static Exhibitor createExhibitor(JsonObject json) {
        if (json == null)
            return null;
        return new Gson().fromJson(json, Exhibitor.class);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getBooth_id() {
        return booth_id;
    }

    public void setBooth_id(Integer booth_id) {
        this.booth_id = booth_id;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Sets the contact and its id.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
        // The stored id follows the object, so passing null clears contact_id as well.
        this.contact_id = contact == null ? null : contact.getId();
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        // A null keyword matches everything, and a null name matches only a null keyword.
        return keyword == null || (name != null && name.toLowerCase().contains(keyword.toLowerCase()));
    }
}
