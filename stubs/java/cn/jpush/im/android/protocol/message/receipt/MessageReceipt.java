// Stand-in for the JMessage SDK's receipt record (protocol.message.receipt, not served here): how
// many receivers have not yet read a message, and since when.
package cn.jpush.im.android.protocol.message.receipt;

public class MessageReceipt {
    private final long mMessageId;
    private final int mUnreceiptCount;
    private final long mUnreceiptMtime;

    public MessageReceipt(long messageId, int unreceiptCount, long unreceiptMtime) {
        mMessageId = messageId;
        mUnreceiptCount = unreceiptCount;
        mUnreceiptMtime = unreceiptMtime;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public int getUnreceiptCount() {
        return mUnreceiptCount;
    }

    public long getUnreceiptMtime() {
        return mUnreceiptMtime;
    }
}
