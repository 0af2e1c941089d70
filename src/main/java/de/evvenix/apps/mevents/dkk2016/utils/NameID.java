/*
 * Contract for items that expose a display name and a long id.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

public interface NameID {

    public String getName();

    public long getID();

}
