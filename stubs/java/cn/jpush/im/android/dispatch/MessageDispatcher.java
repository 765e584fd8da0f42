// Stand-in for the JMessage SDK's message dispatcher (dispatch package, not served here): hands a
// conversation's new message to the app, posted on the SDK's event bus.
package cn.jpush.im.android.dispatch;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.conversation.ConversationMessage;
import cn.jpush.im.android.eventbus.EventBus;

public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ConversationType type, String targetId, String appKey, ConversationMessage message) {
        EventBus.getDefault().post(message);
    }
}
