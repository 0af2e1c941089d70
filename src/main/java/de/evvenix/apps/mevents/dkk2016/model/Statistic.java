/*
 * Queues a tracking URL that could not be sent as a row with a database-generated id, so that it
 * can be sent later and then removed by that id.
 */
package de.evvenix.apps.mevents.dkk2016.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tracking call that could not be sent yet.
 */
@DatabaseTable(tableName = "statistic")
public class Statistic {

    /**
     * Generated on insert; it stays 0 on an object that has not been saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
