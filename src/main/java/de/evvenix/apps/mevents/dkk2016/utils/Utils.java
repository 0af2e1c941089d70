/*
 * Small static helpers: a network check through ConnectivityManager, null-tolerant String and
 * Boolean tests, and the name joiner that UserInfo.getFullName uses.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Whether the active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A context with no connectivity service counts as offline instead of throwing.
        if (connectivityManager == null)
            return false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network is active, which gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Null counts as false.
     */
    public static boolean isTrue(Boolean value) {
        // Unboxing a null Boolean would throw; the null check short-circuits first.
        return value != null && value;
    }

    /**
     * The non-empty parts, trimmed and separated by single spaces.
     */
    public static String fullName(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // A part is trimmed before the emptiness test, so a part made only of whitespace is
            // dropped. For example, (" a ", null, "", "b") gives "a b".
            if (part != null && !part.trim().isEmpty()) {
                // A space goes in only between kept parts, never at the start or the end.
                if (builder.length() > 0)
                    builder.append(' ');
                builder.append(part.trim());
            }
        }
        return builder.toString();
    }
}
