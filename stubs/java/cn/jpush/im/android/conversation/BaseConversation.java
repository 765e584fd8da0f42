// Stand-in for the JMessage SDK's BaseConversation (not served here): a conversation with one
// user, group or chat room, holding its messages, unread count and receipts. Calls act on any of
// its messages; ChatRoomConversation overrides them for chat rooms.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.dispatch.MessageDispatcher;
import cn.jpush.im.android.protocol.message.receipt.MessageReceipt;
import cn.jpush.im.android.result.ApiResult;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BaseConversation extends Conversation {
    protected ConversationType type;
    protected String targetId;
    protected String targetAppKey;
    protected String title;
    protected Object targetInfo;

    /**
     * Messages live only in this in-memory list and are lost with the process; JMessage keeps a
     * conversation's messages in a local database.
     */
    private final List<ConversationMessage> mMessages = new ArrayList<>();
    private long mLastMsgDate;
    private long mReadTime;
    private int mUnReadMsgCnt;
    private boolean mNotificationEnabled = true;
    private String mSummary;

    /**
     * A new conversation; a chat room's is a ChatRoomConversation. With no name the title is the
     * target id.
     */
    public static BaseConversation create(ConversationType type, String targetId, String targetAppKey, String title) {
        BaseConversation conversation = type == ConversationType.chatroom ? new ChatRoomConversation() : new BaseConversation();
        conversation.type = type;
        conversation.targetId = targetId;
        conversation.targetAppKey = targetAppKey;
        conversation.title = title == null ? targetId : title;
        return conversation;
    }

    public Message getLatestMessage() {
        ConversationMessage latest = null;
        for (ConversationMessage m : mMessages) {
            if (latest == null || m.getCreateTime() >= latest.getCreateTime()) {
                latest = m;
            }
        }
        return latest;
    }

    public long getLastMsgDate() {
        return mLastMsgDate;
    }

    public long getReadTime() {
        return mReadTime;
    }

    /**
     * Files the message; a message to be counted as unread raises the unread count. New messages
     * are handed to the dispatcher.
     */
    public ConversationMessage addMessage(ConversationMessage message, boolean addReadFlag) {
        mMessages.add(message);
        if (addReadFlag) {
            mUnReadMsgCnt++;
        }
        dispatchMessage(message);
        mLastMsgDate = Math.max(mLastMsgDate, message.getCreateTime());
        return message;
    }

    public List<ConversationMessage> addMessages(long seq, List<ConversationMessage> messages, Collection<Long> receiptIds,
                                                 Collection<Long> nullContentIds, ConversationMessage last, int unreadCnt) {
        mMessages.addAll(messages);
        mUnReadMsgCnt += unreadCnt;
        if (last != null) {
            mLastMsgDate = Math.max(mLastMsgDate, last.getCreateTime());
        }
        return messages;
    }

    protected String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected boolean setNotificationEnabled(int enabled) {
        mNotificationEnabled = enabled != 0;
        return true;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    /**
     * Only drops the message from the list and never calls the callback; JMessage's retractMessage
     * asks the server and reports the outcome to the callback.
     */
    public void retractMessage(Message message, BasicCallback callback) {
        mMessages.remove(message);
    }

    public ApiResult<Long> fetchLatestMessageId(long from, long to) {
        ConversationMessage latest = (ConversationMessage) getLatestMessage();
        return ApiResult.of(latest == null ? 0L : latest.getServerMessageId());
    }

    public ApiResult<Void> updateReceipts(Collection<MessageReceipt> receipts) {
        for (MessageReceipt receipt : receipts) {
            for (ConversationMessage m : mMessages) {
                if (receipt.getMessageId() == m.getServerMessageId()) {
                    m.setUnreceiptCnt(receipt.getUnreceiptCount());
                    m.setUnreceiptMtime(receipt.getUnreceiptMtime());
                }
            }
        }
        return ApiResult.of((Void) null);
    }

    public int getUnReadMsgCnt() {
        return mUnReadMsgCnt;
    }

    public synchronized boolean resetUnreadCount() {
        mUnReadMsgCnt = 0;
        mReadTime = mLastMsgDate;
        return true;
    }

    public synchronized int getMessageCount() {
        return mMessages.size();
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        mUnReadMsgCnt = count;
        return true;
    }

    public boolean updateUnreceiptCount(Message msg, int uncnt, long umtime) {
        ((ConversationMessage) msg).setUnreceiptCnt(uncnt);
        ((ConversationMessage) msg).setUnreceiptMtime(umtime);
        return true;
    }

    public boolean setServerMessageId(Message msg, long msgId) {
        ((ConversationMessage) msg).setServerMessageId(msgId);
        return true;
    }

    public boolean setMessageContent(Message msg, MessageContent content) {
        ((ConversationMessage) msg).setContent(content);
        return true;
    }

    public boolean markMessagesRead(Collection<Long> mIds) {
        for (ConversationMessage m : mMessages) {
            if (mIds.contains(m.getServerMessageId())) {
                m.setHaveRead(1);
            }
        }
        return true;
    }

    protected Message dispatchMessage(ConversationMessage message) {
        MessageDispatcher.getInstance().dispatch(type, targetId, targetAppKey, message);
        return message;
    }

    public boolean setMessageStatus(Message msg, MessageStatus status) {
        ((ConversationMessage) msg).setStatus(status);
        return true;
    }

    public boolean setMessageSendTime(Message msg, Long messageSendTime) {
        ((ConversationMessage) msg).setSendTime(messageSendTime);
        return true;
    }

    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        msg.getContent().setExtras(extras);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, String value) {
        msg.getContent().setStringExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, Number value) {
        msg.getContent().setNumberExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        msg.getContent().setBooleanExtra(key, value);
        return true;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }
}
