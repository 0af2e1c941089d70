package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

import java.util.Date;
import java.util.List;

/**
 * A presentation, e-poster or abstract (resourcetype_id, see Constant.ResourceTypeID), usually
 * within a session. author_ids are the ids of its authors (Users).
 */
@DatabaseTable(tableName = "resource")
public class Resource implements Searchable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private Integer resourcetype_id;
    @DatabaseField
    private Integer contentsession_id;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date starts_at;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ends_at;
    @DatabaseField
    private String evaluation_link;
    @DatabaseField
    private String voting_link;
    @DatabaseField
    private Boolean is_uploaded;
    @DatabaseField
    private Boolean is_intact;
    @DatabaseField
    private Boolean is_approved;
    /** The id of the abstract resource of this one. */
    @DatabaseField
    private Integer abstract_id;
    @DatabaseField
    private String portal_id;
    /** The abstract's image, for abstracts. */
    @DatabaseField
    private String file_url;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] author_ids;

    private transient List<User> authors;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The type, one of Constant.ResourceTypeID. */
    public Integer getResourcetype_id() {
        return resourcetype_id;
    }

    public Integer getContentsession_id() {
        return contentsession_id;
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

    public Boolean getIs_uploaded() {
        return is_uploaded;
    }

    public Boolean getIs_intact() {
        return is_intact;
    }

    public Boolean getIs_approved() {
        return is_approved;
    }

    public Integer getAbstract_id() {
        return abstract_id;
    }

    public String getPortal_id() {
        return portal_id;
    }

    public String getFile_url() {
        return file_url;
    }

    public int[] getAuthor_ids() {
        return author_ids;
    }

    public List<User> getAuthors() {
        return authors;
    }

    public void setAuthors(List<User> authors) {
        this.authors = authors;
    }

    @Override
    public boolean isSearchingMatch(String keyword) {
        return keyword == null || (title != null && title.toLowerCase().contains(keyword.toLowerCase()));
    }
}
