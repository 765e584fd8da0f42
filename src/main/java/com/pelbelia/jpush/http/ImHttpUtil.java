/*
 * Static wrappers around the shared HttpClient for IM requests. Results travel back to screens as
 * EventBus events rather than as callbacks.
 */
package com.pelbelia.jpush.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.jpush.event.BlackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The IM side's server calls.
 */
public class ImHttpUtil {

    private ImHttpUtil() {
    }

    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * Asks the server to block toUid, or to take toUid off the blacklist when blocked. Its answer
     * (info[0].isblack) is posted as a BlackEvent; a refusal shows its message.
     */
    public static void setBlack(final String toUid) {
        // toUid is sent as the "touid" parameter; the callback keeps it, so the event names the
        // user the request was for.
        HttpClient.getInstance().post("User.setBlack", "setBlack", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A success code with an empty info array is treated like a refusal and only shows
                // msg.
                if (code == 0 && info.length > 0) {
                    int black = JSON.parseObject(info[0]).getIntValue("isblack");
                    EventBus.getDefault().post(new BlackEvent(black, toUid));
                } else {
                    ToastUtil.show(msg);
                }
            }
        }, "touid", toUid);
    }
}
