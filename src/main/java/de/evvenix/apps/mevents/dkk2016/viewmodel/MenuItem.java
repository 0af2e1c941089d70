package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.io.Serializable;

/**
 * One row of a menu or detail list. The fields are filled directly; the lists read them through
 * the getters.
 */
public class MenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String text;
    /** The name of a drawable resource. */
    public String icon;
    /** The name of a public no-arg method of the screen, run when the row is tapped. */
    public String action;
    public Object object;
    public int index;
    public boolean isBold;

    MenuItemGroup menuItemGroup;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    /**
     * The group the item was added to with {@link MenuItemGroup#addMenuItem(MenuItem)}.
     */
    public MenuItemGroup getMenuItemGroup() {
        return menuItemGroup;
    }
}
