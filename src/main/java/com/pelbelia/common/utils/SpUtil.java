/*
 * Singleton access to one private SharedPreferences file named "SharedPreferences". The
 * preferences are fetched from the application context on each call. Every write uses apply, so
 * memory is updated at once and the disk write happens in the background.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbelia.common.CommonAppContext;

/**
 * The app's SharedPreferences: login info ("uid", "token", "login_user") and small flags.
 */
public class SpUtil {

    private static SpUtil sInstance;

    private SpUtil() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static SpUtil getInstance() {
        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * The running Application's preferences (Android keeps one object per name).
     */
    private SharedPreferences prefs() {
        return CommonAppContext.sInstance.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // A missing key returns the empty string, so callers test for "" and not for null.
        return prefs().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply does not report whether the disk write succeeded; commit would.
        prefs().edit().putString(key, value).apply();
    }

    public void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * All keys are removed in one editor and applied together. Passing no keys applies an empty
     * edit.
     */
    public void removeValue(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
