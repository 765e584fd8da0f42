// Stand-in for the JMessage SDK's MessageStatus (not served here).
package cn.jpush.im.android.api.enums;

/**
 * Only three states here; JMessage's MessageStatus also has states such as send_going and
 * send_fail.
 */
public enum MessageStatus {
    send_success,
    receive_success,
    receive_fail
}
