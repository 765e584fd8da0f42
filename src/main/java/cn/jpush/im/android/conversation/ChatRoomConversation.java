/*
 * Provides the chat-room kind of conversation on top of BaseConversation. Operations for title,
 * summary, notification, unread and message counts, retraction and latest-id lookup are switched
 * off: each logs a warning and returns a neutral value. Per-message updates (receipts, read marks,
 * server id, status, send time, content, extras) first pass a ConfigChecker gate, then set fields
 * on the ConversationMessage through its setters. Receipts and read marks reach only the latest
 * message. getTargetInfo builds a local ChatRoomInfo on first use and fetches the real one in the
 * background, then refreshes the title and posts a ConversationRefreshEvent.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.dispatch.MessageDispatcher;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.protocol.message.receipt.MessageReceipt;
import cn.jpush.im.android.result.ApiResult;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.utils.ConfigChecker;
import cn.jpush.im.android.utils.Logger;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatRoomConversation extends BaseConversation {
    //字符串以XOR编码保存, 类加载时解码
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    static final String TAG = ChatRoomConversation.class.getSimpleName();

    /**
     * Each char is XORed with a key picked by its position mod 5; for example position 7 gives 7 %
     * 5 = 2, so key 104. Applying the same XOR again restores the input, and intern() makes equal
     * results share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 54 : k == 1 ? 4 : k == 2 ? 104 : k == 3 ? 43 : 17));
        }
        return new String(chars).intern();
    }

    /**
     * Same position-mod-5 scheme with a different key cycle; only the anonymous callback in
     * getTargetInfo uses it.
     */
    private static String decodeCallback(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = i % 5;
            chars[i] = (char) (chars[i] ^ (k == 0 ? 103 : k == 1 ? 6 : k == 2 ? 90 : k == 3 ? 76 : 114));
        }
        return new String(chars).intern();
    }

    @Override
    protected final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String title) {
        // The argument is ignored; the title changes only in the getTargetInfo callback.
        Logger.w(TAG, STRINGS[0]);
    }

    @Override
    protected final boolean setNotificationEnabled(int isGroup) {
        // Always reports failure and ignores isGroup.
        Logger.w(TAG, STRINGS[25]);
        return false;
    }

    @Override
    public final void setSummary(String summary) {
        Logger.w(TAG, STRINGS[7]);
    }

    @Override
    public void retractMessage(Message message, final BasicCallback callback) {
        // Only logs; neither the message nor the callback is used.
        Logger.w(TAG, STRINGS[14]);
    }

    @Override
    public final ApiResult<Long> fetchLatestMessageId(long from, long to) {
        Logger.w(TAG, STRINGS[28]);
        // Both range arguments are ignored and the result is always 0.
        return ApiResult.of(0L);
    }

    @Override
    public final ApiResult<Void> updateReceipts(Collection<MessageReceipt> receipts) {
        // When the check fails this returns null rather than an ApiResult, so callers must allow
        // for null.
        if (!ConfigChecker.check(STRINGS[22], null)) return null;
        for (MessageReceipt receipt : receipts) {
            //与其他conversation不同, 这里只更新最新一条消息的receipt记录
            ConversationMessage latestMessage = (ConversationMessage) getLatestMessage();
            if (latestMessage != null && receipt.getMessageId() == latestMessage.getServerMessageId()) {
                // Unlike updateUnreceiptCount, no mtime comparison guards this overwrite.
                latestMessage.setUnreceiptCnt(receipt.getUnreceiptCount());
                latestMessage.setUnreceiptMtime(receipt.getUnreceiptMtime());
            }
        }
        return ApiResult.of((Void) null);
    }

    @Override
    public int getUnReadMsgCnt() {
        // Unread and total counts are not tracked for chat rooms, so these four methods return 0
        // or false.
        Logger.w(TAG, STRINGS[13]);
        return 0;
    }

    @Override
    public synchronized boolean resetUnreadCount() {
        Logger.w(TAG, STRINGS[27]);
        return false;
    }

    @Override
    public final synchronized int getMessageCount() {
        Logger.w(TAG, STRINGS[15]);
        return 0;
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int count) {
        Logger.w(TAG, STRINGS[16]);
        return false;
    }

    @Override
    public final boolean updateUnreceiptCount(Message msg, int uncnt, long umtime) {
        if (!ConfigChecker.check(STRINGS[26], null)) return false;
        ConversationMessage message = (ConversationMessage) msg;
        // Only a strictly newer mtime wins. Stored 100 with incoming 100 returns false; incoming
        // 150 stores both values and returns true.
        if (umtime > message.getUnreceiptMtime()) {
            message.setUnreceiptCnt(uncnt);
            message.setUnreceiptMtime(umtime);
            return true;
        } else return false;
    }

    @Override
    public final boolean setServerMessageId(Message msg, long msgId) {
        if (!ConfigChecker.check(STRINGS[17], null)) return false;
        // The cast requires msg to be a ConversationMessage, otherwise ClassCastException is
        // thrown.
        ConversationMessage message = (ConversationMessage) msg;
        message.setServerMessageId(msgId);
        return true;
    }

    @Override
    public final boolean setMessageContent(Message msg, MessageContent content) {
        if (!ConfigChecker.check(STRINGS[11], null)) return false;
        if (msg == null || content == null) {
            Logger.ee(TAG, STRINGS[9] + msg + STRINGS[10] + content);
            return false;
        }
        ConversationMessage message = (ConversationMessage) msg;
        message.setContentType(content.getContentType());
        // The type name is the enum constant's toString, kept in step with the type set on the
        // line above.
        message.setContentTypeName(content.getContentType().toString());
        message.setContent(content);
        return true;
    }

    @Override
    public final boolean markMessagesRead(Collection<Long> mIds) {
        if (!ConfigChecker.check(STRINGS[8], null)) return false;
        for (Long mId : mIds) {
            //与其他conversation不同, 这里只标记最新一条消息
            ConversationMessage latestMessage = (ConversationMessage) getLatestMessage();
            if (latestMessage != null && mId.equals(latestMessage.getServerMessageId())) {
                // Read state is stored as the int 1.
                latestMessage.setHaveRead(1);
            }

        }
        // Returns true even when no id matched the latest message.
        return true;
    }

    @Override
    protected final Message dispatchMessage(ConversationMessage message) {
        // With >=, a message created at the same time as the last message date is still
        // dispatched. With lastMsgDate 1000 a message at 999 is not dispatched but is still
        // returned.
        if (message.getCreateTime() >= getLastMsgDate()) {
            MessageDispatcher.getInstance().dispatch(type, targetId, targetAppKey, message);
        }
        return message;
    }

    @Override
    public final boolean setMessageStatus(Message msg, MessageStatus status) {
        if (!ConfigChecker.check(STRINGS[23], null)) return false;
        if (msg == null || status == null) {
            Logger.ee(TAG, STRINGS[4] + msg + STRINGS[24] + status);
            return false;
        }
        ((ConversationMessage) msg).setStatus(status);
        return true;
    }

    @Override
    public final boolean setMessageSendTime(Message msg, Long messageSendTime) {
        if (!ConfigChecker.check(STRINGS[5], null)) return false;
        // The send time must be positive; 0 or a negative value is rejected.
        if (msg == null || 0 >= messageSendTime) {
            Logger.ee(TAG, STRINGS[4] + msg + STRINGS[6] + messageSendTime);
            return false;
        }
        ((ConversationMessage) msg).setSendTime(messageSendTime);
        return true;
    }

    @Override
    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        if (!ConfigChecker.check(STRINGS[1], null)) return false;
        if (msg == null || msg.getContent() == null || extras == null) {
            Logger.ee(TAG, STRINGS[2] + msg + STRINGS[3] + extras);
            return false;
        }
        ((ConversationMessage) msg).getContent().setExtras(extras);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, String value) {
        // All three updateMessageExtra overloads share the same check key and validation and
        // differ only in which typed setter they call.
        if (!ConfigChecker.check(STRINGS[19], null)) return false;
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.ee(TAG, STRINGS[21] + msg + STRINGS[18] + key + STRINGS[20] + value);
            return false;
        }
        ((ConversationMessage) msg).getContent().setStringExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Number value) {
        if (!ConfigChecker.check(STRINGS[19], null)) return false;
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.ee(TAG, STRINGS[21] + msg + STRINGS[18] + key + STRINGS[20] + value);
            return false;
        }
        ((ConversationMessage) msg).getContent().setNumberExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!ConfigChecker.check(STRINGS[19], null)) return false;
        if (msg == null || msg.getContent() == null || key == null || value == null) {
            Logger.ee(TAG, STRINGS[21] + msg + STRINGS[18] + key + STRINGS[20] + value);
            return false;
        }
        ((ConversationMessage) msg).getContent().setBooleanExtra(key, value);
        return true;
    }

    @Override
    public Object getTargetInfo() {
        if (!ConfigChecker.check(STRINGS[12], null)) return null;
        // Built once and cached; later calls return the cached object, even while its fetch is
        // still running.
        if (targetInfo == null) {
            // targetId must parse as a long, otherwise NumberFormatException is thrown.
            ChatRoomInfo chatRoomInfo = new ChatRoomInfo(Long.parseLong(targetId));
            // The title is copied as a name only when it differs from targetId, because the title
            // falls back to targetId when no name is known.
            if (!targetId.equals(title)) {
                chatRoomInfo.setName(title);
            }
            // Assigned before the task starts so the callback can cast and update this same
            // object.
            targetInfo = chatRoomInfo;
            new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)), new RequestCallback() {
                private final String strings = decodeCallback("");

                @Override
                public final void gotResult(int status, String desc, Object result) {
                    List<ChatRoomInfo> infos = (List<ChatRoomInfo>) result;
                    // Success needs status 0 and a non-empty list, and only the first entry is
                    // merged.
                    if (status == 0 && infos.size() > 0) {
                        //以返回的聊天室信息为基础, update本地的targetInfo
                        ChatRoomInfo targetInfo = (ChatRoomInfo) ChatRoomConversation.this.targetInfo;
                        targetInfo.updateFrom(infos.get(0));
                        // With no name, the title falls back to the room id.
                        ChatRoomConversation.this.title = targetInfo.getName() == null
                                ? ChatRoomConversation.this.targetId
                                : targetInfo.getName();
                        ConversationRefreshEvent event =
                                new ConversationRefreshEvent(//refresh targetInfo
                                        ChatRoomConversation.this, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED
                                );
                        // Listeners re-read the conversation when they receive this event.
                        EventBus.getDefault().post(event);
                    } else {
                        // Clearing the cache makes the next getTargetInfo call build a new object
                        // and fetch again.
                        ChatRoomConversation.this.targetInfo = null;
                        Logger.ww(TAG, strings);
                    }

                }
            }, false).execute();
        }
        // May return the local placeholder before the fetch completes; its fields change in place
        // once the callback merges the result.
        return targetInfo;
    }
}
