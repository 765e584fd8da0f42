// Stand-in for the JMessage SDK's UserSession (not served here): the uid of the IM user logged in.
// There is no IM login on this machine, so it is 0, nobody.
package cn.jpush.im.android;

public class UserSession {

    public static long getUid() {
        return 0;
    }
}
