/*
 * Stores a comment the user wrote as a local row, linked to the commented item by source_id
 * together with source_type. The local id is generated by the database, while comment_id holds the
 * id the server gave the comment. The server's whole answer is also kept as text in content_json.
 */
package de.evvenix.apps.mevents.dkk2016.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A comment the user wrote on a session ("contentsession") or presentation ("presentation").
 */
@DatabaseTable(tableName = "personal_comment")
public class PersonalComment {

    /**
     * Generated by the database: it is 0 until the row is created, and ORMLite sets it on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /** The comment's id on the server. */
    @DatabaseField
    private int comment_id;
    @DatabaseField
    private String content;
    @DatabaseField
    private int user_id;
    /**
     * Only meaningful together with source_type, because a session and a presentation may have the
     * same id.
     */
    @DatabaseField
    private int source_id;
    @DatabaseField
    private String source_type;
    /**
     * Stored as a long number of milliseconds (DATE_LONG).
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date created_at;
    /** The server's answer as JSON text. */
    @DatabaseField
    private String content_json;

    public int getId() {
        return id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setContent_json(String content_json) {
        this.content_json = content_json;
    }
}
