package de.evvenix.apps.mevents.dkk2016.viewmodel;

/**
 * A barcode image of an account.
 */
public class BarcodeInfo {

    public String url;
}
