// Stand-in for the JMessage SDK's Conversation model (not served here): the type that
// ConversationRefreshEvent carries.
package cn.jpush.im.android.api.model;

/**
 * No members here; JMessage's Conversation declares methods such as getTitle and getAllMessage.
 */
public abstract class Conversation {
}
