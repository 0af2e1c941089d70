package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.model.Login;

/**
 * The access token of the logged-in user. Only one row is kept.
 */
public class LoginDbAdapter extends DbAdapter<Login> {

    public LoginDbAdapter(Context context) {
        super(context, Login.class);
    }
}
