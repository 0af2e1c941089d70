/*
 * Keeps the logged-in user's account as a single ORMLite row in table account, keyed by the
 * server's user id. The password and barcode_url are the only fields with setters; all the others
 * stay as they were loaded. The barcode list has no column, so it exists only on an object that
 * was built from the server's answer. getFullName builds the display name through Utils.fullName.
 */
package de.evvenix.apps.mevents.dkk2016.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.BarcodeInfo;

import java.util.List;

/**
 * The logged-in user's account as the server sends it (GET /users/{id}), with the password kept
 * for logging in again. The barcodes come with the server answer only; the first one's URL is
 * stored as barcode_url.
 */
@DatabaseTable(tableName = "account")
public class Account {

    /**
     * The server's id is the primary key and is not generated, so saving an account with the same
     * id refers to the same row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String email;
    /**
     * Stored as set through setPassword, so the user can be logged in again.
     */
    @DatabaseField
    private String password;
    @DatabaseField
    private String title;
    @DatabaseField
    private String gender;
    @DatabaseField
    private String firstname;
    @DatabaseField
    private String surname;
    @DatabaseField
    private String street;
    @DatabaseField
    private String zipcode;
    @DatabaseField
    private String city;
    @DatabaseField
    private String country;
    /**
     * Boolean objects rather than boolean, so a value that was never set stays null instead of
     * false.
     */
    @DatabaseField
    private Boolean accept_message;
    @DatabaseField
    private Boolean email_notification;
    @DatabaseField
    private String profile_image_url;
    @DatabaseField
    private String barcode_url;

    /**
     * Not a column: an account read back from the table has null here, and only barcode_url
     * survives.
     */
    private List<BarcodeInfo> barcodes;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTitle() {
        return title;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getSurname() {
        return surname;
    }

    public String getStreet() {
        return street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Boolean getAccept_message() {
        return accept_message;
    }

    public Boolean getEmail_notification() {
        return email_notification;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public String getBarcode_url() {
        return barcode_url;
    }

    public void setBarcode_url(String barcode_url) {
        this.barcode_url = barcode_url;
    }

    public List<BarcodeInfo> getBarcodes() {
        return barcodes;
    }

    /**
     * Title, first name and surname, separated by single spaces; empty parts are left out.
     */
    public String getFullName() {
        // For example, a null title with names "A" and "B" gives "A B".
        return Utils.fullName(title, firstname, surname);
    }
}
