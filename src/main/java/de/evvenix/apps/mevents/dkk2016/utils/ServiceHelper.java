/*
 * Treats an access token as valid only when the login exists, its token is non-empty, and its
 * expiry time is present and not before now.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import de.evvenix.apps.mevents.dkk2016.model.Login;

import java.util.Date;

import roboguice.util.Strings;

public abstract class ServiceHelper {

    public static final boolean isAccessTokenValid(Login login){
        return login != null && !Strings.isEmpty(login.getAccess_token()) && login.getExpires_at() != null &&
                !login.getExpires_at().before(new Date());
    }

}
