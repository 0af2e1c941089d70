package de.evvenix.apps.mevents.dkk2016.model.server;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An HTML text of the app in one language, found by its key.
 */
@DatabaseTable(tableName = "translations")
public class Translations {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String key;
    @DatabaseField
    private String lang;
    @DatabaseField
    private String value;

    public String getValue() {
        return value;
    }
}
