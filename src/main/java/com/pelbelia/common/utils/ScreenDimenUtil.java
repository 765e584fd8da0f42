package com.pelbelia.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelbelia.common.CommonAppContext;

public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;
    private Resources mResources;

    private ScreenDimenUtil() {
        mResources = CommonAppContext.sInstance.getResources();
    }

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            synchronized (ScreenDimenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenDimenUtil();
                }
            }
        }
        return sInstance;
    }

    public int getScreenWdith() {
        DisplayMetrics dm = mResources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getStatusBarHeight() {
        int res = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return res > 0 ? mResources.getDimensionPixelSize(res) : 0;
    }
}
