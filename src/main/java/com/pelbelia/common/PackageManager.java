/*
 * Wraps Android's PackageManager with one PackageInfo, taken either from the running app or from
 * an APK file on disk. The constructors are private, and each create returns null when no
 * PackageInfo was obtained. Because of that, the getters can read mPackageInfo of any instance
 * create returns.
 */
package com.pelbelia.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 包管理工具
 *
 */
public class PackageManager {
	private android.content.pm.PackageManager mPackageManager;
	private PackageInfo mPackageInfo;

	private PackageManager(Context context) {
		mPackageManager = context.getPackageManager();
		try {
			mPackageInfo = mPackageManager.getPackageInfo(
					context.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
			// A lookup failure leaves the info null, so create returns null.
			mPackageInfo = null;
		}
	}

	private PackageManager(Context context, String apkFilePath) {
		mPackageManager = context.getPackageManager();
		// Android returns null for an archive it cannot parse, and create then returns null.
		mPackageInfo = mPackageManager.getPackageArchiveInfo(apkFilePath,
				android.content.pm.PackageManager.GET_ACTIVITIES);
	}

	public static PackageManager create(Context context) {
		PackageManager pm = new PackageManager(context);
		if (pm.mPackageInfo != null) {
			return pm;
		} else {
			return null;
		}
	}

	public static PackageManager create(Context context, String apkFilePath) {
		PackageManager pm = new PackageManager(context, apkFilePath);
		if (pm.mPackageInfo != null) {
			return pm;
		} else {
			return null;
		}
	}

	public String getAppName() {
		return mPackageManager.getApplicationLabel(
				mPackageInfo.applicationInfo).toString();
	}

	public String getPackageName() {
		return mPackageInfo.applicationInfo.packageName;
	}

	public String getVersionName() {
		return mPackageInfo.versionName;
	}

	/**
	 * Looks up any installed package by name, independent of mPackageInfo. Returns null when that
	 * package is not installed.
	 */
	public String getVersionName(String packageName) {
		try {
			return mPackageManager.getPackageInfo(packageName,
					android.content.pm.PackageManager.GET_PERMISSIONS).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public int getVersionCode() {
		return mPackageInfo.versionCode;
	}
}
