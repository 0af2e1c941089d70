/*
 * Holds push settings and a helper that broadcasts text as an Intent with DISPLAY_MESSAGE_ACTION,
 * carrying the text under EXTRA_MESSAGE.
 */
package de.evvenix.apps.mevents.dkk2016.push;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
    public static final String SERVER_URL = "http://push.example:8989/push/app";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String TAG = "GCMDemo";
    public static final String DISPLAY_MESSAGE_ACTION =
        "de.evvenix.apps.mevents.dkk2016.activity.push.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    public static final String APP_NAME = "DKK 2016";

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Every receiver registered for that action string gets the message; if none is
        // registered, the broadcast reaches no one and no error is raised.
        context.sendBroadcast(intent);
    }
}
