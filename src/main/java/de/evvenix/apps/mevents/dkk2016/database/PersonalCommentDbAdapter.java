/*
 * Reads the user's comments, newest first; the other calls come from DbAdapter.
 */
package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;

import java.util.List;

/**
 * The comments the user wrote.
 */
public class PersonalCommentDbAdapter extends DbAdapter<PersonalComment> {

    public PersonalCommentDbAdapter(Context context) {
        super(context, PersonalComment.class);
    }

    /**
     * All comments, newest first.
     */
    public List<PersonalComment> queryForAll() {
        // Comments with the same created_at value are ordered by id, highest first, so the order
        // stays stable.
        return queryForAll(dao.queryBuilder().orderBy("created_at", false).orderBy("id", false));
    }
}
