package de.evvenix.apps.mevents.dkk2016.viewmodel;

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
    public String getFullName1() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{academic_title, firstname, lastname}) {
            if (part != null && !part.trim().isEmpty()) {
                if (builder.length() > 0)
                    builder.append(' ');
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }
}
