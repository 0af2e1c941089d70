package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DatabaseField;

/**
 * A named kind of sessions, their type or their topic group; color is "#RRGGBB".
 */
public abstract class SessionCategory {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String color;

    /** The number of sessions counted by the query that returned it. */
    private transient int sessionTotal;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getSessionTotal() {
        return sessionTotal;
    }

    public void setSessionTotal(int sessionTotal) {
        this.sessionTotal = sessionTotal;
    }
}
