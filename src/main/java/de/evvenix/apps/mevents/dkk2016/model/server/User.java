package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

/**
 * A chair of a session or an author of a presentation.
 */
@DatabaseTable(tableName = "user")
public class User implements Searchable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String firstname;
    @DatabaseField
    private String lastname;
    @DatabaseField
    private String academic_title;
    @DatabaseField
    private String email;
    @DatabaseField
    private String address;
    @DatabaseField
    private String profile_image_url;

    public int getId() {
        return id;
    }

    public String getAcademic_title() {
        return academic_title;
    }

    public String getAddress() {
        return address;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    /**
     * Academic title, first name and last name, separated by single spaces; empty parts are left
     * out.
     */
    public String getFullName() {
        return Utils.fullName(academic_title, firstname, lastname);
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        return keyword == null || getFullName().toLowerCase().contains(keyword.toLowerCase());
    }
}
