/*
 * Static wrappers around HttpClient.post for server methods. Each post passes the method name, a
 * tag, a callback and alternating key and value pairs for the parameters. The tag is the handle
 * cancel uses. getConfig also stores the reply in CommonAppConfig before the callback reads it
 * back from there.
 */
package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;

/**
 * The server calls of the common layer.
 */
public class CommonHttpUtil {

    public static void cancel(String tag) {
        // Cancels the requests posted with this tag, e.g. "getConfig" or "liveGoodsInfo".
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * The server's config (info[0]): kept in CommonAppConfig, then handed to the callback.
     */
    public static void getConfig(final CommonCallback<ConfigBean> callback) {
        HttpClient.getInstance().post("Home.getConfig", "getConfig", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code or an empty info array skips both the store and the callback, so
                // the caller hears nothing on those replies.
                if (code == 0 && info.length > 0) {
                    CommonAppConfig.getInstance().setConfig(info[0]);
                    if (callback != null) {
                        // Hands over the value CommonAppConfig holds after setConfig, not the raw
                        // info[0] text.
                        callback.callback(CommonAppConfig.getInstance().getConfig());
                    }
                }
            }
        });
    }

    public static void getO2OType(HttpCallback callback) {
        HttpClient.getInstance().post("Union.getType", "getO2OType", callback);
    }

    public static void getProvinceList(HttpCallback callback) {
        HttpClient.getInstance().post("Home.getProvinceList", "getProvinceList", callback);
    }

    public static void getLiveGoodsInfo(String productId, HttpCallback callback) {
        HttpClient.getInstance().post("Shop.getGoodsSku", "liveGoodsInfo", callback, "product_id", productId);
    }

    public static void userGetLiveGoods(int p, String roomId, int type, String liveId, HttpCallback callback) {
        // The pairs become p, room_id, type and live_id, in that order.
        HttpClient.getInstance().post("Live.getLiveGoods", "liveGoodsShowList", callback, "p", p, "room_id", roomId, "type", type, "live_id", liveId);
    }

    public static void getSharePoster(String productId, String roomNumber, String isDetails, HttpCallback2 callback) {
        // Unlike the other calls, this one takes an HttpCallback2.
        HttpClient.getInstance().post("Shop.getSharePoster", "getSharePoster", callback, "product_id", productId, "room_number", roomNumber, "is_details", isDetails);
    }
}
