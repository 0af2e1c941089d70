/*
 * Holds the columns that sessions and resources share. The class has no table of its own, so these
 * annotated fields become columns in each subclass's table. The id is the server's id, and the two
 * dates are stored as milliseconds.
 */
package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

import java.util.Date;

/**
 * What sessions and resources have in common: a title, a time and the evaluation and voting
 * links. The search matches the title.
 */
public abstract class ProgrammeItem implements Searchable {

    /**
     * The server's id is used as the primary key, so saving again with the same id refers to the
     * same row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    /**
     * DATE_LONG stores both dates as long milliseconds.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date starts_at;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ends_at;
    @DatabaseField
    private String evaluation_link;
    @DatabaseField
    private String voting_link;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getStarts_at() {
        return starts_at;
    }

    public Date getEnds_at() {
        return ends_at;
    }

    public String getEvaluation_link() {
        return evaluation_link;
    }

    public String getVoting_link() {
        return voting_link;
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        // Case is ignored, so "diab" matches "Diabetes"; a null keyword matches everything, and a
        // null title matches only a null keyword.
        return keyword == null || (title != null && title.toLowerCase().contains(keyword.toLowerCase()));
    }
}
