package de.evvenix.apps.mevents.dkk2016.viewmodel;

import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import java.io.Serializable;

/**
 * The sender or recipient of a message.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String firstname;
    public String lastname;
    public String academic_title;

    /**
     * Academic title, first name and last name, separated by single spaces; empty parts are left
     * out.
     */
    public String getFullName() {
        return Utils.fullName(academic_title, firstname, lastname);
    }
}
