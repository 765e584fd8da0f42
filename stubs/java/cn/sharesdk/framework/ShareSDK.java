// Plain stand-in for MobSDK's ShareSDK (cn.sharesdk, not served here). Sharing hands the content
// to another app (WeChat), a host this machine lacks; this hands out the named platform, whose
// share() takes the content and logs it.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
