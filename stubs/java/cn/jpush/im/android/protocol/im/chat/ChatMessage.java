// Stand-in for the JMessage SDK's protocol message ChatMessage (not served here): a message as it
// comes from the server, its content as UTF-8 bytes.
package cn.jpush.im.android.protocol.im.chat;

import java.nio.charset.StandardCharsets;

public class ChatMessage {
    private final long mFromUid;
    private final long mMsgId;
    private final long mCreateTime;
    private final Bytes mContent;

    public ChatMessage(long fromUid, long msgId, long createTime, String content) {
        mFromUid = fromUid;
        mMsgId = msgId;
        mCreateTime = createTime;
        mContent = new Bytes(content);
    }

    public long getFromUid() {
        return mFromUid;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public Bytes getContent() {
        return mContent;
    }

    /**
     * A protocol byte field.
     */
    public static final class Bytes {
        private final byte[] mBytes;

        public Bytes(String text) {
            mBytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        }

        public String toStringUtf8() {
            return new String(mBytes, StandardCharsets.UTF_8);
        }
    }
}
