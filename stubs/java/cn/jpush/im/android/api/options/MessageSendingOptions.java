// Stand-in for the JMessage SDK's MessageSendingOptions (not served here): how a message is
// notified.
package cn.jpush.im.android.api.options;

/**
 * Only stores the notification settings; nothing in this stub reads them back.
 */
public class MessageSendingOptions {
    private boolean mShowNotification = true;
    private boolean mCustomNotificationEnabled;
    private String mNotificationTitle;
    private String mNotificationText;
    private String mNotificationAtPrefix;

    public void setShowNotification(boolean showNotification) {
        mShowNotification = showNotification;
    }

    public void setCustomNotificationEnabled(boolean customNotificationEnabled) {
        mCustomNotificationEnabled = customNotificationEnabled;
    }

    public void setNotificationTitle(String notificationTitle) {
        mNotificationTitle = notificationTitle;
    }

    public void setNotificationText(String notificationText) {
        mNotificationText = notificationText;
    }

    public void setNotificationAtPrefix(String notificationAtPrefix) {
        mNotificationAtPrefix = notificationAtPrefix;
    }
}
