/*
 * Reads this app's own PackageInfo and returns its version code or version name as text, with a
 * fallback when the lookup fails.
 */
package com.pelbelia.common.utils;

import android.content.pm.PackageInfo;

import com.pelbelia.common.CommonAppContext;

public class VersionUtil {

    private static PackageInfo getPackageInfo() {
        // Flags 0 asks for the basic package info only. Any exception, such as a missing package
        // name, yields null.
        try {
            return CommonAppContext.sInstance.getPackageManager()
                    .getPackageInfo(CommonAppContext.sInstance.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The installed version code as text, "0" if unknown.
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        // For example, versionCode 12 gives "12".
        return String.valueOf(info == null ? 0 : info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Returns an empty string when the info or its name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
