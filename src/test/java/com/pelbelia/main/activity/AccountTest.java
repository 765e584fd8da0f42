/*
 * Drives the login, register, find-password and WeChat-bind screens through Robolectric against
 * StandIn, then checks the users it records and what CommonAppConfig holds. Each test starts
 * StandIn fresh and opens LoginActivity. next() follows the intent a screen started and builds the
 * target with it. click() performs a tap and then lets StandIn answer, so the assertions that
 * follow see the server's reply. Controllers that next() opened are destroyed after each test.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.test.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the login screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private LoginActivity mLogin;
    /**
     * Filled by next(); tearDown destroys each screen in it.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        // A fresh process: no verify code was sent a moment ago.
        ReflectionHelpers.setStaticField(RegisterActivity.class, "mGetVerifyCodeTime", 0L);
        // These fields are static, so a code requested in one test would otherwise still count in
        // the next test run in the same JVM.
        ReflectionHelpers.setStaticField(BindPhoneActivity.class, "mGetVerifyCodeTime", 0L);
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Destroys the screens a test opened, so no countdown of theirs ticks into the next test. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> opened : mOpened) {
            opened.destroy();
        }
    }

    /**
     * Asserts that the next started intent targets the expected class, then builds that class from
     * the same intent so its extras arrive. Throws if the screen started nothing.
     */
    private Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        mOpened.add(controller);
        return controller.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Linear search of StandIn's users by mobile number; returns null when no user matches, which
     * the refusal test relies on.
     */
    private static JSONObject user(String phone) {
        for (JSONObject user : StandIn.records("users")) {
            if (phone.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * StandIn.idle() after the tap delivers the answers to any requests the tap sent before the
     * caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIn.idle();
    }

    @Test
    public void registerNewPhoneWithCodeEndsLoggedIn() {
        // No idle is needed here, because opening the register screen sends no request.
        mLogin.findViewById(R.id.tv_register).performClick();
        Activity reg = next(mLogin, RegisterActivity.class);
        // Reached through tv_register, the screen hides the password row; through tv_forget it
        // shows it.
        assertEquals(View.GONE, reg.findViewById(R.id.rl_pwd).getVisibility());
        type(reg, R.id.et_phone, "13911112222");
        click(reg, R.id.tv_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // StandIn.code returns the code it issued for this phone.
        type(reg, R.id.et_code, StandIn.code("13911112222"));
        click(reg, R.id.img_submit);

        JSONObject user = user("13911112222");
        assertEquals("13911112222", user.getString("user_login"));
        assertEquals(user.getString("id"), CommonAppConfig.getInstance().getUid());
        assertEquals(user.getString("token"), CommonAppConfig.getInstance().getToken());
        // The default nickname ends with the phone's last four digits: 13911112222 gives 用户2222.
        assertEquals("用户2222", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
        assertTrue(reg.isFinishing());
        // A successful registration closes the register screen and the login screen behind it.
        assertTrue(mLogin.isFinishing());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        click(mLogin, R.id.btn_login);
        // An empty phone puts an error on the field instead of sending a login.
        assertEquals(mLogin.getString(R.string.login_input_phone), ((EditText) mLogin.findViewById(R.id.et_phone)).getError().toString());

        mLogin.findViewById(R.id.tv_register).performClick();
        Activity reg = next(mLogin, RegisterActivity.class);
        click(reg, R.id.tv_code);
        assertEquals(reg.getString(R.string.login_input_phone), ((EditText) reg.findViewById(R.id.et_phone)).getError().toString());
        type(reg, R.id.et_phone, "13911113333");
        type(reg, R.id.et_code, "123456");
        click(reg, R.id.img_submit);
        // A wrong code is refused, and no user is created with that phone (checked next).
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(user("13911113333"));
        assertFalse(CommonAppConfig.getInstance().isLogin());
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        mLogin.findViewById(R.id.tv_forget).performClick();
        Activity find = next(mLogin, RegisterActivity.class);
        assertEquals(View.VISIBLE, find.findViewById(R.id.rl_pwd).getVisibility());
        type(find, R.id.et_phone, "13800000000");
        click(find, R.id.tv_code);
        type(find, R.id.et_code, StandIn.code("13800000000"));
        type(find, R.id.et_pwd, "newpass88");
        click(find, R.id.img_submit);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());

        type(mLogin, R.id.et_phone, "13800000000");
        type(mLogin, R.id.et_pwd, "123456");
        click(mLogin, R.id.btn_login);
        // After the change, the old password 123456 no longer works for this account.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        type(mLogin, R.id.et_pwd, "newpass88");
        click(mLogin, R.id.btn_login);
        // This phone belongs to StandIn's user 1.
        assertEquals("1", CommonAppConfig.getInstance().getUid());
        assertEquals("乐购用户", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
        assertTrue(mLogin.isFinishing());
    }

    @Test
    public void weChatLoginBindsPhoneAndEndsLoggedIn() throws InterruptedException {
        click(mLogin, R.id.tv_wx_login);
        Activity bind = next(mLogin, BindPhoneActivity.class);
        String uid = bind.getIntent().getStringExtra("uid");
        // isNew "1" marks a WeChat account that has no bound phone yet.
        assertEquals("1", bind.getIntent().getStringExtra("isNew"));
        type(bind, R.id.et_phone, "13922224444");
        click(bind, R.id.tv_submit);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_code, StandIn.code("13922224444"));
        Thread.sleep(600); // the screen takes no second click within 500 ms
        click(bind, R.id.tv_submit);

        assertEquals(uid, CommonAppConfig.getInstance().getUid());
        assertEquals(uid, user("13922224444").getString("id"));
        assertEquals("微信用户", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
        assertTrue(bind.isFinishing());
        assertTrue(mLogin.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_me);
        // A freshly bound account shows 0 on both the card money and the balance views.
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_cardMoney)).getText().toString());
        click(main, R.id.btn_user);
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void unreachableServerShowsTheLoadFailure() throws Exception {
        // Every request fails from here on, so submitting must show load_failure and keep the
        // screen open.
        StandIn.unreachable();
        mLogin.findViewById(R.id.tv_register).performClick();
        Activity reg = next(mLogin, RegisterActivity.class);
        type(reg, R.id.et_phone, "13911115555");
        type(reg, R.id.et_code, "123456");
        click(reg, R.id.img_submit);
        assertEquals(reg.getString(R.string.load_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }
}
