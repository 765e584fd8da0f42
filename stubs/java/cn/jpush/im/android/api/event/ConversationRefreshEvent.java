// Stand-in for the JMessage SDK's ConversationRefreshEvent (not served here): tells that a
// conversation changed, and why.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    private final Conversation mConversation;
    private final Reason mReason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        mConversation = conversation;
        mReason = reason;
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public Reason getReason() {
        return mReason;
    }

    /**
     * Only one reason here; JMessage's Reason also has MSG_ROAMING_COMPLETE.
     */
    public enum Reason {
        CONVERSATION_INFO_UPDATED
    }
}
