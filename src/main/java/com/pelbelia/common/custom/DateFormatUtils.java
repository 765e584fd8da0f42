/*
 * Converts between epoch milliseconds and dates written as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd",
 * picked by a flag. Each call makes its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.pelbelia.common.custom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd HH:mm" (with time) or "yyyy-MM-dd".
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA)
                .format(timestamp);
    }

    /**
     * The time of the text, -1 when it can't be read.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            // Only ParseException is caught. parse reads a leading match and ignores the rest, so
            // date-only mode accepts text that has a time.
            return new SimpleDateFormat(isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA)
                    .parse(dateStr).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
