package com.pelbelia.common.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static long sLastClickTime;

    /**
     * False for a second click within 500 ms of the last accepted one.
     */
    public static boolean canClick() {
        long curTime = SystemClock.uptimeMillis();
        if (sLastClickTime != 0 && curTime >= sLastClickTime && curTime - sLastClickTime < 500) {
            return false;
        }
        sLastClickTime = curTime;
        return true;
    }
}
