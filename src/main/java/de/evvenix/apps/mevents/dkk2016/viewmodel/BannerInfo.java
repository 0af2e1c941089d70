package de.evvenix.apps.mevents.dkk2016.viewmodel;

/**
 * A rotating banner: its image, the page it opens and its name for the statistics.
 */
public class BannerInfo {

    public int resourceId;
    public String url;
    public String product_event;
}
