/*
 * Phone login, and WeChat accounts that already have a mobile number, both end in onLogin; WeChat
 * accounts without one go to BindPhoneActivity with the account fields. onLogin stores the uid and
 * token, binds the push alias, reports the sign-in and posts LoginSuccessEvent. This activity
 * listens for that event and finishes, so any screen that posts it also closes the login screen.
 * Registration and password recovery share RegisterActivity and are told apart by the "Type"
 * extra.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import standin.WxSignIn;

/**
 * 登录: phone and password, WeChat, and the ways to register and to find the password.
 */
public class LoginActivity extends AbsActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_pwd;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_wx_login).setOnClickListener(this);
        // Registered for the whole life of the screen, so LoginSuccessEvent posted from any
        // screen, this one included, finishes it; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.tv_register || id == R.id.tv_forget) {
            Intent intent = new Intent(mContext, RegisterActivity.class);
            // Example: tapping tv_forget sends "find", and tapping tv_register sends "reg".
            intent.putExtra("Type", id == R.id.tv_register ? "reg" : "find");
            startActivity(intent);
        } else if (id == R.id.tv_wx_login) {
            // The WeChat sign-in yields openid, nickname and avatar, which loginByThird sends to
            // the server to find or create the account.
            WxSignIn.signIn(mContext, new WxSignIn.Callback() {
                @Override
                public void onSignIn(String openid, String nickname, String avatar) {
                    MainHttpUtil.loginByThird(openid, nickname, avatar, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            // A refusal or an empty info array shows msg and stops.
                            if (code != 0 || info.length == 0) {
                                ToastUtil.show(msg);
                                return;
                            }
                            JSONObject obj = JSON.parseObject(info[0]);
                            // An account with no mobile number must bind one first, so its id,
                            // token and other fields go to BindPhoneActivity instead of logging in
                            // here; this screen stays open beneath it.
                            if (TextUtils.isEmpty(obj.getString("mobile"))) {
                                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                                intent.putExtra("invitation_code", obj.getString("invitation_code"));
                                intent.putExtra("uid", obj.getString("id"));
                                intent.putExtra("token", obj.getString("token"));
                                intent.putExtra("userLogin", obj.getString("user_login"));
                                intent.putExtra("votes", obj.getString("votes"));
                                intent.putExtra("isNew", obj.getString("isNew"));
                                startActivity(intent);
                            } else {
                                // "wx" is the login type passed on to the analytics sign-in.
                                onLogin(obj, "wx");
                            }
                        }
                    });
                }
            });
        }
    }

    private void login() {
        // Checks run in this order: phone present, phone format, password present. The first
        // failure marks its field, focuses it and stops.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            et_phone.setError(WordUtil.getString(R.string.login_input_phone));
            et_phone.requestFocus();
            return;
        }
        if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            et_phone.setError(WordUtil.getString(R.string.login_phone_error));
            et_phone.requestFocus();
            return;
        }
        // The password is trimmed too, so leading or trailing spaces are never sent.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            et_pwd.setError(WordUtil.getString(R.string.login_input_pwd));
            et_pwd.requestFocus();
            return;
        }
        hideKeyBoard();
        MainHttpUtil.login(phone, pwd, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    onLogin(JSON.parseObject(info[0]), "phone");
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

    /**
     * The same steps as after registering: keep the login, tell the app, load the user.
     */
    private void onLogin(JSONObject obj, String loginType) {
        // Relies on the answer holding id, token, user_login and votes; fastjson's getString gives
        // null for a missing key.
        String uid = obj.getString("id");
        CommonAppConfig.getInstance().setLoginInfo(uid, obj.getString("token"), true);
        SpUtil.getInstance().setStringValue("login_user", obj.getString("user_login"));
        SpUtil.getInstance().setStringValue("votes", obj.getString("votes"));
        ImPushUtil.getInstance().setAlias(uid);
        MobclickAgent.onProfileSignIn(loginType, uid);
        // Posting here also reaches this activity's own subscriber, which finishes it; getBaseInfo
        // then loads the user record.
        EventBus.getDefault().post(new LoginSuccessEvent(uid));
        MainHttpUtil.getBaseInfo(null);
    }

    /**
     * MAIN mode, so finish always runs on the UI thread, whichever thread posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the requests under the tags "login" and "loginByThird".
        MainHttpUtil.cancel("login");
        MainHttpUtil.cancel("loginByThird");
        super.onDestroy();
    }
}
