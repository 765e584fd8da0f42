/*
 * One static timestamp throttles all callers together.
 */
package com.pelbelia.common.utils;

public class ClickUtil {

    private static long sLastClickTime;

    /**
     * False for a second click within 500 ms of the last accepted one.
     */
    public static boolean canClick() {
        long curTime = System.currentTimeMillis();
        // Rejected taps don't move the timestamp, so taps at 0, 300 and 600 ms give true, false,
        // true.
        if (curTime - sLastClickTime < 500) {
            return false;
        }
        sLastClickTime = curTime;
        return true;
    }
}
