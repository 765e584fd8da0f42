// Stand-in for the JMessage SDK's receipt record (protocol.im.receipt, not served here), as the
// synced message list carries it: unread receivers of a message, and since when.
package cn.jpush.im.android.protocol.im.receipt;

public class MessageReceipt {
    private final int mUnreceiptCount;
    private final long mUnreceiptMtime;

    public MessageReceipt(int unreceiptCount, long unreceiptMtime) {
        mUnreceiptCount = unreceiptCount;
        mUnreceiptMtime = unreceiptMtime;
    }

    public int getUnreceiptCount() {
        return mUnreceiptCount;
    }

    public long getUnreceiptMtime() {
        return mUnreceiptMtime;
    }
}
