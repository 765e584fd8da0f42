/*
 * Returns the absolute paths of the app's private files directory and cache directory for a
 * Context.
 */
package com.pelbelia.common.utils;

import android.content.Context;

public class PathUtil {

    /**
     * The app's private files directory.
     */
    public static String getAppRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The cache directory, where ProcessImageUtil writes the pictures it receives.
     */
    public static String getApplCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
