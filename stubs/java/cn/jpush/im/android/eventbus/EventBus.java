// Stand-in for the event bus inside the JMessage SDK (not served here): a bus of its own, apart
// from the app's default one, on the served greenrobot EventBus.
package cn.jpush.im.android.eventbus;

public class EventBus extends org.greenrobot.eventbus.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
