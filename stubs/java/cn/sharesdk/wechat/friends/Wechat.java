// Plain stand-in for MobSDK's Wechat platform (cn.sharesdk.wechat.friends, not served here):
// names the WeChat friends platform for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
