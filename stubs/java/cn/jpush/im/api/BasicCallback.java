// Stand-in for the JMessage SDK's BasicCallback (not served here); ChatRoomConversation only
// names the type.
package cn.jpush.im.api;

/**
 * This stub declares no members, unlike the SDK's BasicCallback, whose subclasses must implement
 * gotResult(int, String) to receive the result.
 */
public abstract class BasicCallback {
}
