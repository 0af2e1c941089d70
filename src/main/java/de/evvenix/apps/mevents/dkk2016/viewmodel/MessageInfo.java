package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.io.Serializable;

/**
 * A message between two users, as the server sends it.
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String body;
    public UserInfo from;
    public UserInfo to;
}
