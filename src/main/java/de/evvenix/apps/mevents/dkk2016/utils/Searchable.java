package de.evvenix.apps.mevents.dkk2016.utils;

/**
 * Lets a list filter any item type by keyword. Each implementation decides which fields count.
 */
public interface Searchable {

    /**
     * Check whether the given <code>keyword</code> matches any of the fields
     * which are supposed to be searched.
     *
     * @param keyword the key word to match.
     * @return Flag indicate search matching.
     */
    public boolean isSearchingMatch(String keyword);

}
