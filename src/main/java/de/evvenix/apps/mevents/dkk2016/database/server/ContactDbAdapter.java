/*
 * Gives access to the contact table through the shared DbAdapter calls, with no queries of its
 * own.
 */
package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Contact;

/**
 * The exhibitors' contacts.
 */
public class ContactDbAdapter extends DbAdapter<Contact> {

    public ContactDbAdapter(Context context) {
        super(context, Contact.class);
    }
}
