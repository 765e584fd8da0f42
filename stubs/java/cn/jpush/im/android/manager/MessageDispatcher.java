// Stand-in for the JMessage SDK's conversation manager (manager.MessageDispatcher, not served
// here): finds a conversation by type, target and app key, making it on first use (a chat room's
// is a ChatRoomConversation).
package cn.jpush.im.android.manager;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.conversation.BaseConversation;

import java.util.HashMap;
import java.util.Map;

public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private final Map<String, BaseConversation> mConversations = new HashMap<>();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the type or target is missing.
     */
    public synchronized BaseConversation getConversation(ConversationType type, String targetId, String appKey,
                                                         String targetName, long createTime) {
        if (type == null || targetId == null) {
            return null;
        }
        String key = type + "/" + targetId + "/" + appKey;
        BaseConversation conversation = mConversations.get(key);
        if (conversation == null) {
            conversation = BaseConversation.create(type, targetId, appKey, targetName);
            mConversations.put(key, conversation);
        }
        return conversation;
    }
}
