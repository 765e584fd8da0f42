// Stand-in for the JMessage SDK's protocol message SyncMessage (not served here): a message synced
// from the server, with its body, notification and settings.
package cn.jpush.im.android.protocol.im.sync;

import cn.jpush.im.android.protocol.im.chat.ChatMessage.Bytes;

/**
 * Holds a synced message in final fields: each string given to Body or Notification becomes UTF-8
 * Bytes, a null one giving empty bytes, and the getters return what the constructors took.
 */
public class SyncMessage {
    private final long mFromUid;
    private final long mMsgId;
    private final long mCreateTime;
    private final Body mBody;
    private final Setting mSetting;

    public SyncMessage(long fromUid, long msgId, long createTime, Body body, Setting setting) {
        mFromUid = fromUid;
        mMsgId = msgId;
        mCreateTime = createTime;
        mBody = body;
        mSetting = setting;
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

    public Body getBody() {
        return mBody;
    }

    public Setting getSetting() {
        return mSetting;
    }

    public static class Body {
        private final Bytes mContent;
        private final Notification mNotification;

        public Body(String content, Notification notification) {
            mContent = new Bytes(content);
            mNotification = notification;
        }

        public Bytes getContent() {
            return mContent;
        }

        public Notification getNotification() {
            return mNotification;
        }
    }

    public static class Notification {
        private final boolean mEnabled;
        private final Bytes mTitle;
        private final Bytes mText;
        private final Bytes mAtPrefix;

        public Notification(boolean enabled, String title, String text, String atPrefix) {
            mEnabled = enabled;
            mTitle = new Bytes(title);
            mText = new Bytes(text);
            mAtPrefix = new Bytes(atPrefix);
        }

        public boolean getEnabled() {
            return mEnabled;
        }

        public Bytes getTitle() {
            return mTitle;
        }

        public Bytes getText() {
            return mText;
        }

        public Bytes getAtPrefix() {
            return mAtPrefix;
        }
    }

    public static class Setting {
        private final boolean mNoNotification;

        public Setting(boolean noNotification) {
            mNoNotification = noNotification;
        }

        public boolean getNoNotification() {
            return mNoNotification;
        }
    }
}
