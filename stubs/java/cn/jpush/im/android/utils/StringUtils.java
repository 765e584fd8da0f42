// Stand-in for the JMessage SDK's StringUtils (not served here).
package cn.jpush.im.android.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
