// Stand-in for the JMessage SDK's ContentType (not served here): the message content kinds that
// ChatRoomConversation and MessageBuilder name.
package cn.jpush.im.android.api.enums;

/**
 * Only two kinds here; JMessage's ContentType also has text, image, voice and others.
 */
public enum ContentType {
    custom,
    unknown
}
