/*
 * Builds time-stamped random file names.
 */
package com.pelbelia.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtil {

    private static final Random sRandom = new Random();

    /**
     * A file name from the current time and a random number, e.g. "20240102_101530_4821".
     */
    public static String getRandomName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // nextInt(9000) gives 0 to 8999, and adding 1000 keeps the suffix at four digits, from
        // 1000 to 9999. Names made in the same second differ only by this suffix.
        return time + "_" + (1000 + sRandom.nextInt(9000));
    }
}
