/*
 * Lazily created singleton that reads screen metrics from the application context. It gives the
 * screen width in pixels and the status bar height looked up from the framework's dimension
 * resources.
 */
package com.pelbelia.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelbelia.common.CommonAppContext;

public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;

    private ScreenDimenUtil() {
    }

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenDimenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenDimenUtil();
                }
            }
        }
        return sInstance;
    }

    public int getScreenWdith() {
        DisplayMetrics dm = CommonAppContext.sInstance.getResources().getDisplayMetrics();
        // The width in pixels for the current orientation, so it changes when the screen rotates.
        return dm.widthPixels;
    }

    public int getStatusBarHeight() {
        Resources resources = CommonAppContext.sInstance.getResources();
        // Looks up the framework's "status_bar_height" dimension by name. An id of 0 means it was
        // not found, and the height is then reported as 0.
        int res = resources.getIdentifier("status_bar_height", "dimen", "android");
        return res > 0 ? resources.getDimensionPixelSize(res) : 0;
    }
}
