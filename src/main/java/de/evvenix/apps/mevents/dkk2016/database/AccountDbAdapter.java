package de.evvenix.apps.mevents.dkk2016.database;

import android.content.Context;

import de.evvenix.apps.mevents.dkk2016.model.Account;

/**
 * The logged-in user's account. Only one row is kept.
 */
public class AccountDbAdapter extends DbAdapter<Account> {

    public AccountDbAdapter(Context context) {
        super(context, Account.class);
    }
}
