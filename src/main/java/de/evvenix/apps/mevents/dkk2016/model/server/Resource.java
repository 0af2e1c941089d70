package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A presentation, e-poster or abstract (resourcetype_id, see Constant.ResourceTypeID), usually
 * within a session. author_ids are the ids of its authors (Users).
 */
@DatabaseTable(tableName = "resource")
public class Resource extends ProgrammeItem {

    @DatabaseField
    private Integer resourcetype_id;
    @DatabaseField
    private Integer contentsession_id;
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

    /** The type, one of Constant.ResourceTypeID. */
    public Integer getResourcetype_id() {
        return resourcetype_id;
    }

    public Integer getContentsession_id() {
        return contentsession_id;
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
}
