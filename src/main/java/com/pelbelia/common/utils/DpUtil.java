/*
 * Converts dp to whole pixels using the screen density, which is read once from the application
 * context and then cached.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppContext;

public class DpUtil {

    private static float sScale;

    public static int dp2px(int dpVal) {
        if (sScale == 0) {
            sScale = CommonAppContext.sInstance.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (sScale * dpVal + 0.5f);
    }
}
