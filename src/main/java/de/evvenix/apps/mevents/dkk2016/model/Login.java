/*
 * Stores the answer of a login as one row per user, keyed by user_id, holding the access token and
 * its expiry date.
 */
package de.evvenix.apps.mevents.dkk2016.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The access token of the logged-in user (the answer of POST /login).
 */
@DatabaseTable(tableName = "login")
public class Login {

    @DatabaseField(id = true)
    private int user_id;
    @DatabaseField
    private String access_token;
    /**
     * DATE_LONG stores the date as a long number of milliseconds instead of a date string.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date expires_at;

    public int getUser_id() {
        return user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public Date getExpires_at() {
        return expires_at;
    }
}
