// Stand-in for the JMessage SDK's ConversationMessage (not served here): a message of a
// conversation, parsed from the message JSON (JsonUtils), with its delivery and read state.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.google.gson.jpush.JsonElement;

/**
 * Gson fills the snake_case fields from the message JSON by their names, with msg_body kept as the
 * SDK's JsonElement; the transient fields are skipped by Gson and are set only through the
 * setters, with serverMessageId starting at 0. haveRead() is true only when the stored value is
 * exactly 1.
 */
public class ConversationMessage extends Message {
    // Fields read from the message JSON.
    private int version;
    private ConversationType target_type;
    private String target_id;
    private String target_name;
    private String target_appkey;
    private String from_id;
    private String from_name;
    private String from_appkey;
    private String msg_type;
    private JsonElement msg_body;

    // Fields the SDK keeps.
    public transient String rawJson;
    private transient Long serverMessageId = 0L;
    private transient long createTime;
    private transient ContentType contentType;
    private transient MessageContent content;
    private transient MessageDirect direct;
    private transient MessageStatus status;
    private transient Long sendTime;
    private transient int unreceiptCnt;
    private transient long unreceiptMtime;
    private transient int haveRead;
    private transient MessageSendingOptions options;
    private transient Object targetInfo;

    public int getVersion() {
        return version;
    }

    public ConversationType getTargetType() {
        return target_type;
    }

    public void setTargetType(ConversationType targetType) {
        target_type = targetType;
    }

    public String getTargetID() {
        return target_id;
    }

    public void setTargetID(String targetId) {
        target_id = targetId;
    }

    public String getTargetName() {
        return target_name;
    }

    public void setTargetName(String targetName) {
        target_name = targetName;
    }

    public String getTargetAppKey() {
        return target_appkey;
    }

    public void setTargetAppKey(String targetAppKey) {
        target_appkey = targetAppKey;
    }

    public String getFromID() {
        return from_id;
    }

    public String getFromName() {
        return from_name;
    }

    public String getFromAppKey() {
        return from_appkey;
    }

    public void setFromAppKey(String fromAppKey) {
        from_appkey = fromAppKey;
    }

    public String getContentTypeName() {
        return msg_type;
    }

    public void setContentTypeName(String contentTypeName) {
        msg_type = contentTypeName;
    }

    public JsonElement getContentJson() {
        return msg_body;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptMtime(long unreceiptMtime) {
        this.unreceiptMtime = unreceiptMtime;
    }

    public boolean haveRead() {
        return haveRead == 1;
    }

    public void setHaveRead(int haveRead) {
        this.haveRead = haveRead;
    }

    public void setMessageSendingOptions(MessageSendingOptions options) {
        this.options = options;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }
}
