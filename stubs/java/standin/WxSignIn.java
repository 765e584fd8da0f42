/*
 * Answers at once on the calling thread, without the consent step of WeChat's own authorisation.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for WeChat sign-in (the WeChat app and its OAuth service can't be had here): this device
 * stands for one WeChat account, whose openid is made once and kept. It hands the openid, a nickname
 * and an avatar (empty) to the callback, as the WeChat authorisation would; the app's server does the rest.
 */
public class WxSignIn {

    public interface Callback {
        void onSignIn(String openid, String nickname, String avatar);
    }

    public static void signIn(Context context, Callback callback) {
        SharedPreferences sp = context.getSharedPreferences("wx_sign_in_stand_in", Context.MODE_PRIVATE);
        String openid = sp.getString("openid", null);
        if (openid == null) {
            openid = "wx-" + UUID.randomUUID();
            sp.edit().putString("openid", openid).apply();
        }
        callback.onSignIn(openid, "微信用户", "");
    }
}
