// Stand-in for the JPush SDK's JPushInterface (not served here). The push service is a host this
// machine lacks: the alias it would bind to this device is kept in the app's preferences file
// "jpush" (key "alias"), where the app's own code or a test can see it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /**
     * The sequence is ignored here; JPush passes it back with the result of the alias operation.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }
}
