// Stand-in for the JMessage SDK's RequestCallback (not served here): the answer to a request,
// status 0 for success.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {

    public abstract void gotResult(int status, String desc, T result);
}
