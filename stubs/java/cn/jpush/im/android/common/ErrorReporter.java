// Stand-in for the JMessage SDK's ErrorReporter (not served here), which sends error reports to
// the push service's server. There is none to reach here; reports are logged.
package cn.jpush.im.android.common;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void init() {
    }

    public static void report(int code, String msg, Object extra) {
        Log.e(TAG, code + " " + msg);
    }
}
