/*
 * Wraps logging: e writes error logs only after setDeBug(true), while i always writes info logs,
 * split into pieces.
 */
package com.pelbelia.common.utils;

import android.util.Log;

public class L {
    private static final String TAG = "log--->";
    private static boolean sDeBug;

    public static void e(String s) {
        e(TAG, s);
    }

    public static void e(String tag, String s) {
        if (sDeBug) {
            Log.e(tag, s);
        }
    }

    public static void setDeBug(boolean deBug) {
        sDeBug = deBug;
    }

    public static void i(String tag, String msg) { // 信息太长,分段打印
        // Each piece holds 2001 minus the tag length characters; with tag "T", a 4500-character
        // message logs pieces of 2000, 2000 and 500.
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Log.i(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        Log.i(tag, msg); // 剩余部分
    }
}
