package de.evvenix.apps.mevents.dkk2016.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A session ("contentsession") or presentation ("presentation") in a user's personal programme.
 */
@DatabaseTable(tableName = "personal_programm")
public class PersonalProgramm {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    public int user_id;
    @DatabaseField
    public int source_id;
    @DatabaseField
    public String source_type;
    /** Whether the server was told about the entry. */
    @DatabaseField
    public boolean from_server;

    public int getId() {
        return id;
    }
}
