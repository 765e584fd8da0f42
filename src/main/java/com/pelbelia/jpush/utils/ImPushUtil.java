/*
 * Lazily created singleton that wraps the JPushInterface alias calls, using the application
 * context from CommonAppContext.
 */
package com.pelbelia.jpush.utils;

import android.text.TextUtils;

import com.pelbelia.common.CommonAppContext;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds the push alias to the logged-in user, so the pushes sent to that uid reach this device,
 * and unbinds it on logout.
 */
public class ImPushUtil {
    private static ImPushUtil sInstance;
    /**
     * Incremented before every alias call, so each request gets its own sequence number, starting
     * at 1.
     */
    private int mSequence;

    private ImPushUtil() {
    }

    public static synchronized ImPushUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImPushUtil();
        }
        return sInstance;
    }

    public void setAlias(String uid) {
        // An empty or null uid sets no alias and uses no sequence number.
        if (!TextUtils.isEmpty(uid)) {
            JPushInterface.setAlias(CommonAppContext.sInstance, ++mSequence, uid);
        }
    }

    public void deleteAlias() {
        JPushInterface.deleteAlias(CommonAppContext.sInstance, ++mSequence);
    }
}
