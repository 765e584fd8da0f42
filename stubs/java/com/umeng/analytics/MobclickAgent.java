// Plain stand-in for Umeng's MobclickAgent (com.umeng.analytics). The served analytics 8.0.0 jar
// fails with NoClassDefFoundError (com.umeng.commonsdk, not served) as soon as onProfileSignIn
// runs, and the analytics service is a remote one this machine can't reach; this logs the sign-in.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    /**
     * Only logs; Umeng's version records the account sign-in.
     */
    public static void onProfileSignIn(String provider, String uid) {
        Log.i("MobclickAgent", "profile sign-in " + provider + " " + uid);
    }
}
