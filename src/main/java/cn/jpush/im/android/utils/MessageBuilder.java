/*
 * Turns incoming chat and sync protocol messages into SDK message objects and stores them in their
 * conversations. parseMessage and parseServerMessage each handle one message: they pick the
 * direction by comparing the sender uid with the session uid, pass the UTF-8 content to
 * buildMessage, and hand the result to fillFromConversation. buildMessage parses and checks the
 * JSON and fills in defaults, direction and status, returning null on any rejected input.
 * buildMessageList runs a sync batch through buildMessage, attaches it to the conversation found
 * for its first valid message, and counts unread entries. All log and error text comes from the
 * STRINGS table, which the static initializer fills once.
 */
package cn.jpush.im.android.utils;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.common.ErrorReporter;
import cn.jpush.im.android.conversation.BaseConversation;
import cn.jpush.im.android.conversation.ConversationMessage;
import cn.jpush.im.android.manager.MessageDispatcher;
import cn.jpush.im.android.protocol.im.chat.ChatMessage;
import cn.jpush.im.android.protocol.im.receipt.MessageReceipt;
import cn.jpush.im.android.protocol.im.sync.SyncMessage;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageBuilder {

    /**
     * Table of log tags and message text indexed by position; index 3 is used as the log tag in
     * every call in this class.
     */
    private static final String[] STRINGS;

    // 解码字符串表
    static {
        // Fills 23 slots in a fixed order; the switch below is a state machine in which step says
        // which slot the next decoded value goes to.
        String[] decoded = new String[23];
        String encoded = "";
        int step = -1;
        int index = 0;
        // Each pass of this outer loop decodes the current encoded text into one value, stores it,
        // then loads the next input and jumps back here.
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length;
            int remaining = length = chars.length;
            int pos = 0;
            int pending;
            // pending marks that the XOR pass over chars still has to run before the length check
            // can finish the value.
            if (remaining <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int cursor = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = cursor % 5;
                        // Each char is XOR-ed with one of five constants, chosen by its running
                        // position modulo 5, so one key pattern repeats every five chars.
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 30 : 6 : 104 : 95 : 94));
                        cursor++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = cursor;
                    pending = 0;
                    continue;
                }
                // Once pos has reached the end of the array, the buffer holds the finished value;
                // it is interned so equal entries share one instance.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The step and index pairs chain from the default case (slot 0, since step
                    // starts at -1) through cases 0 to 20 (slots 1 to 21), so every slot is
                    // written exactly once.
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            step = 1;
                            index = 2;
                            continue decode;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            step = 2;
                            index = 3;
                            continue decode;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            step = 3;
                            index = 4;
                            continue decode;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            step = 4;
                            index = 5;
                            continue decode;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            step = 5;
                            index = 6;
                            continue decode;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            step = 6;
                            index = 7;
                            continue decode;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            step = 7;
                            index = 8;
                            continue decode;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            step = 8;
                            index = 9;
                            continue decode;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            step = 9;
                            index = 10;
                            continue decode;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            step = 10;
                            index = 11;
                            continue decode;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            step = 11;
                            index = 12;
                            continue decode;
                        case 11:
                            decoded[index] = value;
                            encoded = "";
                            step = 12;
                            index = 13;
                            continue decode;
                        case 12:
                            decoded[index] = value;
                            encoded = "";
                            step = 13;
                            index = 14;
                            continue decode;
                        case 13:
                            decoded[index] = value;
                            encoded = "";
                            step = 14;
                            index = 15;
                            continue decode;
                        case 14:
                            decoded[index] = value;
                            encoded = "";
                            step = 15;
                            index = 16;
                            continue decode;
                        case 15:
                            decoded[index] = value;
                            encoded = "";
                            step = 16;
                            index = 17;
                            continue decode;
                        case 16:
                            decoded[index] = value;
                            encoded = "";
                            step = 17;
                            index = 18;
                            continue decode;
                        case 17:
                            decoded[index] = value;
                            encoded = "";
                            step = 18;
                            index = 19;
                            continue decode;
                        case 18:
                            decoded[index] = value;
                            encoded = "";
                            step = 19;
                            index = 20;
                            continue decode;
                        case 19:
                            decoded[index] = value;
                            encoded = "";
                            step = 20;
                            index = 21;
                            continue decode;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            encoded = "";
                            step = 21;
                            continue decode;
                        // The last slot, 22, is written here, and only then is the table published
                        // to STRINGS and the loop left.
                        case 21:
                            decoded[index] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            step = 0;
                            index = 1;
                            continue decode;
                    }
                }
                pending = 1;
            }
        }
    }

    /**
     * 解析接收到的消息
     * 将Google Protocol Buffer 定义的Message转化为成SDK定义的Message，然后再给消息找会话
     */
    public static Message parseMessage(ChatMessage msg, int uint) {
        // A null message, empty content and a parse exception all end the same way: log, report
        // code 871315 and return null.
        if (msg != null) {
            MessageDirect direct = MessageDirect.receive;
            if (msg.getFromUid() == UserSession.getUid()) {
                direct = MessageDirect.send;
            }
            // The content bytes are read as UTF-8 JSON; buildMessage expects that exact text.
            String content = msg.getContent().toStringUtf8();
            if (!TextUtils.isEmpty(content)) {
                try {
                    Logger.debug(STRINGS[3], STRINGS[6] + content);
                    // Chat messages carry no sending options, so null goes in; the create time is
                    // passed both as server time and as receipt time.
                    Message messageBuild = fillFromConversation(buildMessage(
                            content, direct, msg.getCreateTime(), msg.getMsgId(), uint, msg.getCreateTime(), null, true));

                    Logger.debug(STRINGS[3], STRINGS[5] + messageBuild);
                    return messageBuild;
                } catch (Exception e) {
                    Logger.error(STRINGS[3], STRINGS[9] + e.getMessage(), e);
                    ErrorReporter.init();
                    ErrorReporter.report(871315, STRINGS[7], null);
                    return null;
                }
            } else {
                Logger.severe(STRINGS[3], STRINGS[8]);
                ErrorReporter.init();
                ErrorReporter.report(871315, STRINGS[7], null);
            }
        } else {
            Logger.severe(STRINGS[3], STRINGS[8]);
            ErrorReporter.init();
            ErrorReporter.report(871315, STRINGS[7], null);
        }
        return null;
    }


    /**
     * 解析接收到的消息
     * 将Google Protocol Buffer 定义的Message转化为成SDK定义的Message，然后再给消息找会话
     */
    public static Message parseServerMessage(SyncMessage msg, int uint) {
        // Same flow as parseMessage, but a sync message also carries notification settings, which
        // are copied into sending options before the build.
        if (msg != null) {
            MessageDirect direct = MessageDirect.receive;
            if (msg.getFromUid() == UserSession.getUid()) {
                direct = MessageDirect.send;
            }
            String content = msg.getBody().getContent().toStringUtf8();
            if (!TextUtils.isEmpty(content)) {
                try {
                    Logger.debug(STRINGS[3], STRINGS[6] + content);
                    MessageSendingOptions options = new MessageSendingOptions();
                    // The protocol flag is negative, so it is inverted: noNotification true means
                    // showNotification false.
                    options.setShowNotification(!msg.getSetting().getNoNotification());
                    options.setCustomNotificationEnabled(msg.getBody().getNotification().getEnabled());
                    options.setNotificationTitle(msg.getBody().getNotification().getTitle().toStringUtf8());
                    options.setNotificationText(msg.getBody().getNotification().getText().toStringUtf8());
                    options.setNotificationAtPrefix(msg.getBody().getNotification().getAtPrefix().toStringUtf8());

                    Message messageBuild = fillFromConversation(buildMessage(
                            content, direct, msg.getCreateTime(), msg.getMsgId(), uint, msg.getCreateTime(), options, true));

                    Logger.debug(STRINGS[3], STRINGS[5] + messageBuild);
                    return messageBuild;
                } catch (Exception e) {
                    Logger.error(STRINGS[3], STRINGS[9] + e.getMessage(), e);
                    ErrorReporter.init();
                    ErrorReporter.report(871315, STRINGS[7], null);
                    return null;
                }
            } else {
                Logger.severe(STRINGS[3], STRINGS[8]);
                ErrorReporter.init();
                ErrorReporter.report(871315, STRINGS[7], null);
            }
        } else {
            Logger.severe(STRINGS[3], STRINGS[8]);
            ErrorReporter.init();
            ErrorReporter.report(871315, STRINGS[7], null);
        }
        return null;
    }

    /**
     * 解析消息组成POJO
     *
     * @param message 消息字符串
     * @param mTime   消息服务器时间
     * @param msgId   消息ID
     * @param uint    未回执数量
     * @param reTime  消息回执时间
     * @return 返回SDK需要的消息
     */
    public static ConversationMessage buildMessage(String message,
            MessageDirect direct, long mTime, long msgId, int uint, long reTime,
            MessageSendingOptions options, boolean newMessage) {
        // Returns null both when the JSON cannot be parsed into a ConversationMessage and when any
        // check below rejects it.
        ConversationMessage result = JsonUtils.fromJson(message,
        		ConversationMessage.class);
        if (result != null) {
            int serVer = result.getVersion();
            String targetId = result.getTargetID();
            String fromId = result.getFromID();
            String cType = result.getContentTypeName();
            JsonElement content = result.getContentJson();
            // Version must be positive, both ids non-empty, and the content type name and content
            // body present; a failure of any one rejects the message.
            if (serVer <= 0 || StringUtils.isEmpty(targetId) || StringUtils.isEmpty(fromId)
                    || cType == null || content == null) {
                String errorMsg = STRINGS[17];
                Logger.severe(STRINGS[3], STRINGS[18]
                        + errorMsg + STRINGS[19] + serVer + STRINGS[22] + targetId + STRINGS[12]
                        + fromId + STRINGS[13] + cType + STRINGS[14] + content);
                // Only messages flagged as new are reported; otherwise the rejection is just
                // logged.
                if (newMessage) {
                    ErrorReporter.init();
                    ErrorReporter.report(871314, errorMsg, null);
                }
                return null;
            }

            // Only version 1 is accepted. Values of 0 or below were already rejected above, so
            // this catches 2 and higher.
            if (1 != result.getVersion()) {
                String errorMsg = STRINGS[16];
                Logger.severe(STRINGS[3], STRINGS[18] + errorMsg
                        + STRINGS[19] + result.getVersion());
                if (newMessage) {
                    ErrorReporter.init();
                    ErrorReporter.report(871313, errorMsg, null);
                }
                return null;
            }

            // Group and chatroom targets must be numeric ids: "12345" passes, "abc" or a value
            // beyond the long range throws and the message is dropped.
            if (ConversationType.group == result.getTargetType() || ConversationType.chatroom == result.getTargetType()) {
                try {
                    Long.parseLong(targetId);
                } catch (NumberFormatException e) {
                    String errorMsg = STRINGS[7];
                    Logger.severe(STRINGS[3], STRINGS[21]);
                    if (newMessage) {
                        ErrorReporter.init();
                        ErrorReporter.report(871315, errorMsg, null);
                    }
                    return null;
                }
            }
            ConversationType cIdType = result.getTargetType();
            String tagetAppKey = result.getTargetAppKey();
            String fromAppKey = result.getFromAppKey();

            // A missing target type is treated as a single chat and written back into the message.
            if (cIdType == null) {
                Logger.info(STRINGS[3], STRINGS[11]);
                cIdType = ConversationType.single;
                result.setTargetType(cIdType);
            }

            // 如果是单聊，并且key为null，则给targetKey赋值为自身key
            if (cIdType == ConversationType.single && StringUtils.isEmpty(tagetAppKey)) {
                tagetAppKey = JCoreInterface.getAppKey();
                result.setTargetAppKey(tagetAppKey);
            }

            // A missing sender app key falls back to this app's key, like the single-chat target
            // key just above.
            if (StringUtils.isEmpty(fromAppKey)) {
                Logger.info(STRINGS[3], STRINGS[15]);
                fromAppKey = JCoreInterface.getAppKey();
                result.setFromAppKey(fromAppKey);
            }

            // The server time and id from the protocol frame replace whatever the JSON body held.
            result.setCreateTime(mTime);
            result.setServerMessageId(Long.valueOf(msgId));
            ContentType contentType = ContentType.unknown;
            // An unrecognised type name keeps ContentType.unknown, and the raw JSON is stored so
            // the full message text is kept.
            try {
                contentType = ContentType.valueOf(cType);
            } catch (IllegalArgumentException e) {
                Logger.warn(STRINGS[3], STRINGS[20]);
                result.rawJson = message;
            }

            // The original type name is kept next to the enum, so an unknown type still carries
            // its name.
            result.setContentType(contentType);
            result.setContentTypeName(cType);
            // Content is built from the JSON body using the resolved enum, which is unknown when
            // the name did not match.
            result.setContent(MessageContent.fromJson(content, contentType));
            result.setDirect(direct);
            result.setMessageSendingOptions(options);
            // Outgoing messages are marked as sent successfully and get the unreceipted count and
            // time. A receipt time of 0 falls back to the server time, so mTime 1000 with reTime 0
            // gives 1000.
            if (direct == MessageDirect.send) {
                result.setStatus(MessageStatus.send_success);
                result.setUnreceiptCnt(uint);
                result.setUnreceiptMtime((0 != reTime) ? reTime : mTime);
            } else {
                // 单聊时以发送方的信息作为消息目标
                if (cIdType == ConversationType.single) {
                    // findConversation reads the target fields, so swapping in the sender's key,
                    // id and name makes a received single message land in the conversation with
                    // its sender.
                    result.setTargetAppKey(result.getFromAppKey());
                    result.setTargetID(result.getFromID());
                    result.setTargetName(result.getFromName());
                }
                // Received content that asks for automatic download starts as receive_fail; null
                // content or content without that need is receive_success.
                result.setStatus((null != result.getContent() && result.getContent().needAutoDownloadWhenRecv()) ?
                        MessageStatus.receive_fail : MessageStatus.receive_success);
            }
            return result;
        } else {
            Logger.warn(STRINGS[3], STRINGS[10]);
            return null;
        }
    }

    /**
     * Builds every message in a sync batch, attaches the valid ones to one conversation and stores
     * them there. Returns null when nothing could be built or no conversation was found.
     */
    public static List<ConversationMessage> buildMessageList(long seq, List<SyncMessage> messageList,
            Map<Long, MessageReceipt> receiptList, Collection<Long> receiptIds, Collection<Long> nullContentIds) {
        // build lists.
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        // The session uid is read once and compared against each message's sender to choose the
        // direction.
        long uidMyself = UserSession.getUid();
        BaseConversation conv = null;
        int unreadCnt = 0;
        ConversationMessage lastReceiveMessage = null;
        for (SyncMessage msgTmp : messageList) {
            // A fresh options object per message, so notification settings never carry over from
            // one message to the next.
            MessageSendingOptions option = new MessageSendingOptions();
            option.setShowNotification(!msgTmp.getSetting().getNoNotification());
            option.setCustomNotificationEnabled(msgTmp.getBody().getNotification().getEnabled());
            option.setNotificationTitle(msgTmp.getBody().getNotification().getTitle().toStringUtf8());
            option.setNotificationText(msgTmp.getBody().getNotification().getText().toStringUtf8());
            option.setNotificationAtPrefix(msgTmp.getBody().getNotification().getAtPrefix().toStringUtf8());
            ConversationMessage result = null;
            if (msgTmp.getFromUid() == uidMyself) {
                // 自己发送的消息
                int uint = 0;
                long reTime = 0;
                // Receipts are keyed by server message id; with no receipt the count and time stay
                // 0, and buildMessage then uses the create time for the receipt time.
                MessageReceipt mr = receiptList.get(msgTmp.getMsgId());
                if (null != mr) {
                    uint = mr.getUnreceiptCount();
                    reTime = mr.getUnreceiptMtime();
                    Logger.debug(STRINGS[3], STRINGS[4] + uint + STRINGS[0] + reTime);
                }
                result = buildMessage(msgTmp.getBody().getContent()
                        .toStringUtf8(), MessageDirect.send, msgTmp.getCreateTime(),
                        msgTmp.getMsgId(), uint, reTime, option, true);
            } else {
                // Received messages get no receipt data; buildMessage only uses those arguments
                // for the send direction.
                result = buildMessage(msgTmp.getBody().getContent()
                        .toStringUtf8(), MessageDirect.receive, msgTmp.getCreateTime(),
                        msgTmp.getMsgId(), 0, 0, option, true);
            }

            // Messages rejected by buildMessage are skipped and do not stop the batch.
            if (result != null) {

                list.add(result);

                // The conversation is looked up only once, from the first message that builds;
                // every later message in the batch is attached to that same conversation.
                if (conv == null) {
                    conv = findConversation(result);
                }
                if (conv != null) {
                    // A message counts as unread only if it was received, is not custom content,
                    // is newer than the conversation's read time and its id is in receiptIds.
                    if (result.getDirect() == MessageDirect.receive &&
                            ContentType.custom != result.getContentType() &&
                            result.getCreateTime() > conv.getReadTime()) {
                        if (receiptIds.contains(result.getServerMessageId())) {
                            unreadCnt++;
                        }
                    }
                    // Messages built before a conversation is found would miss target info, but
                    // the first valid message sets conv, so it is set on each one after that.
                    result.setTargetInfo(conv.getTargetInfo());
                }

                // find last message

                if (null == lastReceiveMessage || result.getCreateTime() > lastReceiveMessage.getCreateTime()) {
                    // Keeps the message with the greatest create time in either direction; on a
                    // tie, the one seen first stays.
                    lastReceiveMessage = result;
                }

            }
        }

        // An empty list means every message was rejected; this returns null before any
        // conversation is changed.
        if (list.isEmpty()) {
            Logger.warn(STRINGS[3], STRINGS[2]);
            return null;
        }
        if (conv == null) {
            Logger.warn(STRINGS[3], STRINGS[1]);
            return null;
        }
        // Sorted with the shared message comparator before the whole batch is handed to the
        // conversation in one call.
        Collections.sort(list, new Comparators.MessageComparator());
        // The conversation stores the batch; its return value is passed on unchanged.
        return conv.addMessages(seq, list, receiptIds, nullContentIds, lastReceiveMessage, unreadCnt);
    }

    /**
     * Stores one built message in its conversation and returns the stored copy; a null input or a
     * missing conversation gives null.
     */
    private static Message fillFromConversation(ConversationMessage buildMessage) {
        if (null != buildMessage) {
            BaseConversation conv = findConversation(buildMessage);
            if (conv == null) {
                Logger.warn(STRINGS[3], STRINGS[1]);
                return null;
            }
            // The read flag is set only for received, non-custom messages newer than the
            // conversation's read time, the same test buildMessageList uses before counting
            // unread.
            final boolean addReadFlag = buildMessage.getDirect() != MessageDirect.receive ? false
                        : buildMessage.getContentType() == ContentType.custom ? false
                                : buildMessage.getCreateTime() > conv.getReadTime();
            // addMessage returns the message object used from here on; target info is set on that
            // returned object.
            ConversationMessage result = conv
                    .addMessage(buildMessage, addReadFlag);
            result.setTargetInfo(conv.getTargetInfo());
            return result;
        }
        return null;
    }

    /**
     * Looks up a conversation through the dispatcher using the message's target fields, then sets
     * its title.
     */
    private static BaseConversation findConversation(ConversationMessage result) {
        String targetId = result.getTargetID();
        String targetName = result.getTargetName();
        String appKey = result.getTargetAppKey();
        ConversationType cIdType = result.getTargetType();
        // The message's create time is passed along with type, id, app key and name; a null result
        // passes straight back to the caller.
        BaseConversation conv = MessageDispatcher.getInstance().getConversation(cIdType, targetId,
                appKey, targetName, result.getCreateTime());
        if (conv == null) {
            return null;
        } else {
            // Single chats take their title from the sender's name, other conversation types from
            // the target name.
            if (cIdType == ConversationType.single) {
                conv.setTitle(result.getFromName());
            } else {
                conv.setTitle(targetName);
            }
            return conv;
        }
    }

}
