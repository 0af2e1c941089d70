package de.evvenix.apps.mevents.dkk2016.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ImageUtility {

    /**
     * The drawable resource of the given name, or null when the app has none by that name.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0)
            return null;
        return ContextCompat.getDrawable(context, id);
    }
}
