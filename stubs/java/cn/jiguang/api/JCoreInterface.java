// Stand-in for the JCore SDK's JCoreInterface (not served here): the push app key, which the push
// service's set-up would give; there is none on this machine, so it is null.
package cn.jiguang.api;

public class JCoreInterface {

    public static String getAppKey() {
        return null;
    }
}
