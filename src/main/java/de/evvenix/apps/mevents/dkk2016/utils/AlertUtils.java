/*
 * Shows a plain message dialog from a string resource with a single OK button; the error and info
 * variants build exactly the same dialog.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple message dialogs with a single OK button.
 */
public class AlertUtils {

    public static void showErrorAlertDialog(Context context, int messageRes) {
        showAlertDialog(context, messageRes);
    }

    public static void showInfoAlertDialog(Context context, int messageRes) {
        showAlertDialog(context, messageRes);
    }

    private static void showAlertDialog(Context context, int messageRes) {
        // A null listener on the positive button means tapping OK only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
