package de.evvenix.apps.mevents.dkk2016.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.evvenix.apps.mevents.dkk2016.R;

import java.io.File;
import java.net.URLDecoder;

public class FileUtility {

    /**
     * create the directory for the user account file/image data
     *
     * @param context
     * @return path of the directory.
     */
    public static final String createMyAccountDirectory(Context context) {
        String appDirectory = context.getFilesDir().getAbsolutePath();
        // Kept in the app's private files dir.
        String bundleDirectoryPath = appDirectory + "/" + Constant.MY_ACCOUNT_DIRECTORY;
        File bundleDirectory = new File(bundleDirectoryPath);
        if (!bundleDirectory.exists()) {
            // mkdir creates only the last level and its result is ignored. The path is returned
            // even if creation failed.
            bundleDirectory.mkdir();
        }
        return bundleDirectoryPath;
    }

    /**
     * create the directory for the abstract files on external storage
     *
     * @param context
     * @return path of the directory.
     */
    public static final String createAbstractDirectory(Context context) {
        String sdCardDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Spaces are dropped from the app name, so "My App" gives ".../MyApp/abstracts".
        String abstractDirectoryPath = sdCardDirectory + "/" + context.getString(R.string.app_name).replace(" ", "") + "/"
                + Constant.MY_ABSTRACT_DIRECTORY;
        File abstractDirectory = new File(abstractDirectoryPath);
        if (!abstractDirectory.exists()) {
            // mkdirs also creates missing parents. Its result is ignored too.
            abstractDirectory.mkdirs();
        }
        return abstractDirectoryPath;
    }


    /**
     * get the filename from the document URL.
     * @param url
     * @return filename
     */
    public static String getFileNameFromURL(String url){
        String fileName = "";

        try {
            //set the encoding format.
            String afterDecode = URLDecoder.decode(url, "UTF-8");
            Log.d("url: ", afterDecode);
            // Check for the last Windows style file separator
            int index = afterDecode.lastIndexOf("\\");
            // index > 0, so a backslash at position 0 falls through to the '/' branch. If there is
            // no '/', lastIndexOf gives -1 and the whole string is returned.
            if (index > 0) {
                fileName = afterDecode.substring(index + 1);
            } else {
                // Assume a unix/linux style separator
                fileName = afterDecode.substring(afterDecode.lastIndexOf('/') + 1,afterDecode.length());
            }
        } catch (Exception ignore) {}
        return fileName;
    }

}
