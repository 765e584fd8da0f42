/*
 * Binds a phone number to an account in two steps on one screen, using the uid, token, login name,
 * votes and optional invitation code passed in the intent. The first submit tap validates the
 * phone, slides the phone row up, reveals the code row and requests an SMS code. The second tap
 * sends phone, code and invitation code to wxLoginBindPhone. On success it stores login state and
 * preferences, sets the push alias, records the sign-in for analytics and posts LoginSuccessEvent,
 * then finishes after the base user info call returns. rl_code's visibility marks the current step
 * for both the watcher and onClick.
 */
package com.pelbelia.main.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends AbsActivity implements View.OnClickListener {

    private LinearLayout ll_phone,ll_inv;
    private RelativeLayout rl_code;
    /**
     * Drives the countdown text on tv_code after a code is sent.
     */
    TimerTask mTimerTask;
    /**
     * Static, so the 60-second resend cooldown is shared by every instance and survives leaving
     * and reopening the screen in the same process.
     */
    private static long mGetVerifyCodeTime;
    private TextView tv_submit, tv_code;
    private EditText et_phone, et_code,et_inv;
    private ProgressDiglogUtils progressDiglogUtils;
    private String mUid;
    private String mPhone;
    private String token;
    private String userLogin;
    private String invCode;
    private String votes;
    private String isNew;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        invCode = getIntent().getStringExtra("invitation_code");
        mUid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        userLogin = getIntent().getStringExtra("userLogin");
        votes = getIntent().getStringExtra("votes");
        isNew = getIntent().getStringExtra("isNew");
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initView();
    }

    private void initView() {
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_inv = (EditText) findViewById(R.id.et_inv);
        ll_inv = (LinearLayout) findViewById(R.id.ll_inv);
        // Starts dim (alpha 130 of 255) to look disabled. mutate() keeps the alpha change from
        // reaching other views that share the same drawable.
        tv_submit.getBackground().mutate().setAlpha(130);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //手机号码
                if (rl_code.getVisibility() == View.GONE){
                    if (et_phone.getText().toString().length() < 11) {
                        tv_submit.getBackground().mutate().setAlpha(130);
                    } else {
                        tv_submit.getBackground().mutate().setAlpha(255);
                    }
                }
                //验证码
                else {
                    if (et_code.getText().toString().length() < 6) {
                        tv_submit.getBackground().mutate().setAlpha(130);
                    } else {
                        tv_submit.getBackground().mutate().setAlpha(255);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_phone.addTextChangedListener(textWatcher);
        et_code.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // mPhone is captured here and reused by resend and bindPhone(), so the number cannot
            // change after this point.
            if (rl_code.getVisibility() == View.GONE) {
                String phone = et_phone.getText().toString().trim();
                mPhone = phone;
                if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
                    et_phone.setError(WordUtil.getString(R.string.login_phone_error));
                    et_phone.requestFocus();
                } else {
                    // anim() runs before getCode(), so rl_code becomes visible at once and later
                    // taps take the code branch even if the request fails.
                    anim();
                    et_code.requestFocus();
                    getCode(mPhone);
                }
            } else {
                // The second step requires exactly 6 characters in the code field.
                if (et_code.getText().toString().length() != 6) {
                    et_phone.setError(WordUtil.getString(R.string.login_phone_error));
                    et_phone.requestFocus();
                } else {
                    bindPhone();
                }
            }
        } else if (id == R.id.tv_code) {
            // Resending is allowed only after 60 seconds since the last successful send. For
            // example, a tap 45 s after sending shows the wait toast.
            if (System.currentTimeMillis() - mGetVerifyCodeTime > 1000 * 60) {
                getCode(mPhone);
            } else {
                ToastUtil.show("短时间内不可重复发送，请稍后再试");
            }
        }
    }

    private void anim() {
        // Slides the phone row up 75dp over 1.5 s; fillAfter keeps it at the end position instead
        // of snapping back.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, -DpUtil.dp2px(75));
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(1500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tv_submit.getBackground().mutate().setAlpha(130);
                // Locks the phone field as soon as the slide starts, so the number used for the
                // code stays as entered.
                et_phone.setEnabled(false);
                et_phone.setFocusable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_code.setVisibility(View.VISIBLE);
                // The invitation row appears only when the intent supplied no code.
                if (TextUtils.isEmpty(invCode)){
                    ll_inv.setVisibility(View.VISIBLE);
                }else {
                    ll_inv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ll_phone.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(2000);
        // The code row is shown immediately so its 2-second fade-in runs alongside the slide; this
        // also flips the step marker right away.
        rl_code.setVisibility(View.VISIBLE);
        rl_code.startAnimation(alphaAnimation);
    }


    //更新文字
    private void startTime() {
        // Starts a new ticker only if none is running and the cooldown is still active, so
        // repeated sends do not stack tickers.
        if (mTimerTask == null || mTimerTask.ifDone()) {
            if (System.currentTimeMillis() - mGetVerifyCodeTime < 60 * 1000) {
                mTimerTask = TimerTask.create().setOnTime(value -> {
                    // Remaining time is recomputed from the wall clock on each tick, so tick
                    // timing does not affect the shown number.
                    long t = System.currentTimeMillis();
                    if (t - mGetVerifyCodeTime >= 60 * 1000) {
                        mTimerTask.stop();
                        tv_code.setText("获取验证码");
                    } else {
                        // For example, 12 300 ms elapsed gives 12300 / 1000 = 12, so it shows 60 -
                        // 12 = 48.
                        tv_code.setText("重新获取" + (60 - (t - mGetVerifyCodeTime) / 1000));
                    }
                });
                mTimerTask.start(100, -1);
            }
        }
    }

    private HttpCallback mCodeCallback;

    private void getCode(String phoneNum) {
        // Built once and reused for the first request and every resend.
        if (mCodeCallback == null) {
            mCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // The cooldown timestamp is recorded only when the server returns code 0,
                        // so a failed send does not block an immediate retry.
                        mGetVerifyCodeTime = System.currentTimeMillis();
                        startTime();
                        ToastUtil.show("验证码已发送");
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        MainHttpUtil.getCode(phoneNum, 5, mCodeCallback);
    }


    private void bindPhone() {
        progressDiglogUtils.showLoadDialog("请稍后...",false);
        String inv = invCode;
        if (TextUtils.isEmpty(inv)){
            // Only reads the typed field when the intent did not supply a code, so an intent code
            // always wins over the typed field.
            inv = et_inv.getText().toString();
        }
        MainHttpUtil.wxLoginBindPhone(mUid, token,mPhone,inv, et_code.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0){
                    // Login info is stored first because setAlias below reads the uid back from
                    // CommonAppConfig.
                    CommonAppConfig.getInstance().setLoginInfo(mUid,token,true);
                    SpUtil.getInstance().setStringValue("login_user",userLogin);
                    SpUtil.getInstance().setStringValue("votes",votes);
                    SpUtil.getInstance().setBooleanValue("show_bindWX_dialog",false);
                    ImPushUtil.getInstance().setAlias(CommonAppConfig.getInstance().getUid());
                    MobclickAgent.onProfileSignIn("wx",mUid);
                    AppTypeConfig.writeUserPhone(mPhone);
                    // The event is posted before the base info fetch; the screen closes only when
                    // that fetch calls back.
                    EventBus.getDefault().post(new LoginSuccessEvent(mUid));
                    getBaseUserInfo();
                }else {
                    ToastUtil.show(msg);
                }
            }
            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }


    private void getBaseUserInfo(){
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                // Closes the screen once base info returns, whatever bean is delivered.
                finish();
            }
        });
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
