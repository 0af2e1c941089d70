package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of a menu or detail list. hashCode is the identity hash (it serves as the section's
 * header id), so two groups with equal texts stay apart.
 */
public class MenuItemGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The header label. */
    public String text;
    /** The kind of rows in the group, e.g. "Information" or "Actions". */
    public String title;
    public boolean hasHeader;

    private final List<MenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(MenuItem menuItem) {
        menuItem.menuItemGroup = this;
        menuItems.add(menuItem);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
