/*
 * Drives one screen for two flows, chosen by the "Type" intent extra: phone registration ("reg")
 * and password recovery (anything else). Text watchers keep the submit button's enabled state in
 * isOk, and a submit tap dispatches to register() or findPwd(). The code button requests an SMS
 * code, records the send time in a static timestamp and starts a once-per-second style countdown
 * on tv_code. Registration succeeds in two steps: it saves the returned credentials, then loads
 * base user info, and only after that posts RegisterSuccessEvent and closes. The QR scan result
 * arrives through onActivityResult and fills the recommend code field.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.event.RegisterSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册 找回密码
 */

public class RegisterActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Time of the last code send the server accepted. It is static, so the 60-second cooldown also
     * applies to a newly opened instance of this screen in the same process. It starts at 0, so
     * the first request always passes the cooldown check.
     */
    private static long mGetVerifyCodeTime;
    private TextView tv_code;
    private ImageView img_submit;

    private EditText et_phone;
    private EditText et_code;
    private EditText et_recommend;//推荐码

    private ImageView imgv_scan;//扫码

    private TextView tv_2;
    private TextView tv_3;

    protected ProcessResultUtil mProcessResultUtil;

    private int mType;
    private ProgressDiglogUtils progressDialog;

    private ImageView img_eye;
    private EditText et_pwd;

    private RelativeLayout rl_pwd;//密码
    private RelativeLayout rl_recommend;//推荐码

    private RelativeLayout rl_1;
    private TextView tv_hint;

    /**
     * Updated only by the text watchers, so submit is ignored until a field has changed and the
     * current mode's length rules are met.
     */
    private boolean isOk = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regsiter;
    }

    @Override
    protected void main() {

        StatusBarUtil.setStatusBarDarkTheme(this, true);
        String type = getIntent().getStringExtra("Type");
        // 1 is registration and 2 is password recovery. The same value is passed to the server as
        // the code type in getCode.
        mType = type.equals("reg") ? 1 : 2;

        progressDialog = new ProgressDiglogUtils(this);
        mProcessResultUtil = new ProcessResultUtil(this);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        // Moves the top bar down by the status bar height so its content does not sit under the
        // status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_1.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        rl_1.setLayoutParams(layoutParams);


        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_recommend = (EditText) findViewById(R.id.et_recommend);
        tv_code = (TextView) findViewById(R.id.tv_code);
        img_submit = (ImageView) findViewById(R.id.img_submit);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        img_eye = (ImageView) findViewById(R.id.img_eye);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        imgv_scan = (ImageView) findViewById(R.id.imgv_scan);

        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);

        // Registration shows the recommend code row and the scanner but hides the password row.
        // Recovery does the reverse and adds the visibility toggle, which starts in the
        // hidden-password state.
        if (mType == 1) {
            tv_2.setText("注册乐购坊");
            tv_3.setText("立即注册");
            rl_pwd.setVisibility(View.GONE);
            rl_recommend.setVisibility(View.VISIBLE);
            imgv_scan.setOnClickListener(this);
        } else {
            tv_2.setText("正在找回密码");
            tv_3.setText("立即找回");
            rl_pwd.setVisibility(View.VISIBLE);
            rl_recommend.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);

            img_eye.setSelected(false);
            img_eye.setOnClickListener(this);
        }

        img_submit.setOnClickListener(this);
        tv_code.setOnClickListener(this);

        initEdit();


    }

    /**
     * One shared watcher is attached to every field that matters in the current mode, so editing
     * any of them re-checks all of them together.
     */
    private void initEdit() {
        if (mType == 1) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Registration needs exactly 11 characters of phone and exactly 6 of code. For
                    // example, a 10-digit phone keeps the grey background and isOk false.
                    if (et_phone.getText().toString().length() == 11 && et_code.getText().toString().length() == 6) {
                        img_submit.setBackgroundResource(R.drawable.bg_radius_90_d1);
                        isOk = true;
                    } else {
                        img_submit.setBackgroundResource(R.drawable.bg_radius_90_hint);
                        isOk = false;
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            et_phone.addTextChangedListener(watcher);
            et_code.addTextChangedListener(watcher);
        } else {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recovery adds a password of at least 6 characters to the registration rule.
                    // It uses its own pair of drawables for the enabled and disabled states.
                    if (et_phone.getText().toString().length() == 11 && et_code.getText().toString().length() == 6 && et_pwd.getText().toString().length() >= 6) {
                        img_submit.setBackgroundResource(R.drawable.bg_register_y);
                        isOk = true;
                    } else {
                        img_submit.setBackgroundResource(R.drawable.bg_register_n);
                        isOk = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            et_phone.addTextChangedListener(watcher);
            et_code.addTextChangedListener(watcher);
            et_pwd.addTextChangedListener(watcher);
        }


    }

    @Override
    public void onClick(View v) {
        if (v == img_eye) {
            // Selected means the password is shown. Each tap flips the flag, the icon and the
            // input type together.
            if (img_eye.isSelected()) {
                img_eye.setSelected(false);
                img_eye.setImageResource(R.mipmap.ic_eye_b);
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Moves the caret to the end of the text after the input type changes, so typing
                // continues where it left off.
                et_pwd.setSelection(et_pwd.getText().toString().length());

            } else {
                img_eye.setSelected(true);
                img_eye.setImageResource(R.mipmap.ic_eye_k);
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                et_pwd.setSelection(et_pwd.getText().toString().length());
            }


        } else if (v == img_submit) {
            // Ignores taps until the watcher has marked the form complete. The keyboard is hidden
            // only when a request will actually be sent.
            if (!isOk) return;
            hideKeyBoard();
            if (mType == 2) {
                findPwd();
            } else {
                register();
            }

        } else if (v == tv_code) {//获取验证码
            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                et_phone.setError(WordUtil.getString(R.string.login_input_phone));
                et_phone.requestFocus();
                return;
            }
            if (!ValidatePhoneUtil.validateMobileNumber(phone)) {//验证手机号
                et_phone.setError(WordUtil.getString(R.string.login_phone_error));
                et_phone.requestFocus();
                return;
            }
            et_code.requestFocus();
            // Blocks a resend within 60 seconds of the last successful send, even if the countdown
            // text has already reset.
            if (System.currentTimeMillis() - mGetVerifyCodeTime <= 60 * 1000) {
                ToastUtil.show("短时间内不可重复发送，请稍后再试");
                return;
            }
            getCode(phone, mType);
        } else if (v == imgv_scan) {//扫码
            // The scanner opens only from the runnable passed with the request for storage and
            // camera permissions.
            mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new Runnable() {
                        @Override
                        public void run() {
                            CaptureActivity2.forward2((Activity) mContext, null);
                        }
                    });

        }
    }


    /**
     * 获取验证码
     */
    private void getCode(String phoneNum, final int type) {
        // The callback is built once and reused for later requests. The cooldown timestamp is set
        // only when the server answers with code 0.
        if (mCodeCallback == null) {
            mCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    L.i("XXXXX", code + "======");
                    if (code == 0) {
                        mGetVerifyCodeTime = System.currentTimeMillis();
                        startTime();
                        ToastUtil.show("验证码已发送");
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        L.i("XXXXX", phoneNum + "======" + type);
        MainHttpUtil.getCode(phoneNum, type, mCodeCallback);
    }

    /**
     * 计时开始
     */
    TimerTask mTimerTask;

    private void startTime() {
        // A new countdown starts only if there is no timer or the previous one has finished, so
        // repeated successes do not stack timers.
        if ((mTimerTask == null || mTimerTask.ifDone())) {
            long cur = System.currentTimeMillis();
            if (cur - mGetVerifyCodeTime < 60 * 1000) {

                mTimerTask = TimerTask.create()
                        .setOnTime(new TimerTask.OnTimeListener() {
                            @Override
                            public void onTime(Object obj) {
                                long cur = System.currentTimeMillis();
                                if (cur - mGetVerifyCodeTime < 60 * 1000) {
                                    // Shows whole seconds left. For example, 12,345 ms after the
                                    // send, 12,345 / 1000 = 12, so the button reads "重新获取48".
                                    long delay = 60 - (cur - mGetVerifyCodeTime) / 1000;
                                    tv_code.setText("重新获取" + String.valueOf(delay));
                                }
                                else {
                                    // Once 60 seconds have passed, the timer stops itself and the
                                    // button goes back to its original label.
                                    mTimerTask.stop();
                                    tv_code.setText("获取验证码");
                                }
                            }
                        });
                mTimerTask.start(100, -1);
            }
        }
    }

    /**
     * 找回密码
     */
    private void findPwd() {
        // Closes the screen only when code is 0. The server message is shown in every case.
        if (mFindCallback == null) {
            mFindCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    ToastUtil.show(msg);
                    if (code == 0) {
                        finish();
                    }
                }
            };
        }
        // The arguments are phone, new password and code, each trimmed.
        MainHttpUtil.getFindPwd(et_phone.getText().toString().trim(), et_pwd.getText().toString().trim(), et_code.getText().toString().trim(), mFindCallback);
    }

    private HttpCallback mFindCallback;


    private HttpCallback mCodeCallback;


    /**
     * 注册
     */
    private void register() {
        final String phone = et_phone.getText().toString().trim();
        String recom = et_recommend.getText().toString().trim();
        // The dialog stays up through both network steps. It is dismissed only on failure, on
        // error, or after the user info request returns.
        progressDialog.showLoadDialog("请稍后...", false);
        if (mRegisterCallback == null) {
            mRegisterCallback = new HttpCallback() {

                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Success needs code 0 and at least one info entry. info[0] is JSON carrying
                    // id, token, user_login and votes.
                    if (code == 0 && info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        String uid = obj.getString("id");
                        String token = obj.getString("token");
                        CommonAppConfig.getInstance().setLoginInfo(uid, token, true);//保存用户信息
                        SpUtil.getInstance().setStringValue("login_user", obj.getString("user_login"));
                        SpUtil.getInstance().setStringValue("votes", obj.getString("votes"));
                        ImPushUtil.getInstance().setAlias(CommonAppConfig.getInstance().getUid());//绑定alias

                        // Reports the sign-in to analytics with mLoginType ("phone") as the
                        // provider.
                        MobclickAgent.onProfileSignIn(mLoginType, uid);
                        EventBus.getDefault().post(new LoginSuccessEvent(uid));
                        // Finishing is delayed until base user info has been fetched, which is the
                        // second step of a successful registration.
                        getBaseUserInfo();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onError() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show(R.string.load_failure);
                }
            };
        }
        // The recommend code may be empty. It is sent exactly as trimmed from the field.
        MainHttpUtil.getRegister(phone, et_code.getText().toString().trim(), recom, mRegisterCallback);
    }

    //登录方式
    private String mLoginType = "phone";

    //注册
    private HttpCallback mRegisterCallback;


    /**
     * 获取用户信息
     */
    private void getBaseUserInfo() {
        // RegisterSuccessEvent is posted just before finish(), after LoginSuccessEvent was already
        // posted in the register callback.
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean u) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EventBus.getDefault().post(new RegisterSuccessEvent());
                finish();


            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK is handled as a scan result. The content must
        // contain both "tuijiancode" and the app host.
        if (requestCode == 10 && resultCode == RESULT_OK) {//扫码
            if (data != null) {
                String result = data.getStringExtra("codedContent");
                boolean is = result.contains("tuijiancode") && result.contains(CommonAppConfig.HOST);
                if (is) {
                    String key = "tuijiancode=";
                    int index = result.indexOf(key);
                    // Takes everything after the first "tuijiancode=". For example,
                    // "…?tuijiancode=AB12" fills the field with "AB12", and any parameters after
                    // it are kept too.
                    String id = result.substring(index + key.length() + 0, result.length());
                    et_recommend.setText(id);
                } else {
                    ToastUtil.show("请扫乐购坊邀请码");
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ticks on its own thread; it stops with the screen.
        if (mTimerTask != null) {
            mTimerTask.stop();
        }
        super.onDestroy();
    }
}
