/*
 * Static screen helpers; the private constructor keeps the class from being instantiated.
 */
package com.pelbelia.floatingview.utils;

import android.content.Context;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Width of the screen in pixels, from the context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
