// Stand-in for the JMessage SDK's ConfigChecker (not served here). The SDK checks its own set-up
// before a conversation call; with no SDK set-up on this machine, every call is let through.
package cn.jpush.im.android.utils;

public class ConfigChecker {

    public static boolean check(String method, Object callback) {
        return true;
    }
}
