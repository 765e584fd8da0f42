// Stand-in for the JMessage SDK's ConversationType (not served here).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single,
    group,
    chatroom
}
