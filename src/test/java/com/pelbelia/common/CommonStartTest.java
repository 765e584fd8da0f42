/*
 * Covers what starts with the application and the state it keeps afterwards. This includes
 * CommonAppContext's instance and its copied district database, and AppTypeConfig's values stored
 * encoded in files/data/browse.data. It also includes the server config fetched through StandIn,
 * CommonAppConfig's login cleared by a LoginInvalidEvent, and WebViewActivity's use of that login.
 * Robolectric creates the application before each test, so every test starts with the app already
 * initialised.
 */
package com.pelbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.ConfigUtil;
import com.pelbelia.common.utils.StreamUtil;
import com.pelbelia.test.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (CommonAppContext), the encrypted config file and the login kept by CommonAppConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file AppTypeConfig writes to; reading it raw shows whether values are stored as plain
     * text.
     */
    private final String dataFile = app.getFilesDir() + "/data/browse.data";

    @Test
    public void appStartsWithConfigDistrictsAndTheServersConfig() {
        // The application Robolectric created is the one CommonAppContext registered, and
        // data/district.db has already been copied.
        assertSame(app, CommonAppContext.sInstance);
        assertTrue(new File(app.getFilesDir(), "data/district.db").exists());
        assertTrue(AppTypeConfig.writeCity("杭州"));
        StandIn.start();
        // A null callback is accepted; the fetched config lands in CommonAppConfig, where the
        // votes name and version code come from StandIn's answer.
        CommonHttpUtil.getConfig(null);
        StandIn.idle();
        assertEquals("乐币", CommonAppConfig.getInstance().getConfig().getVotesName());
        assertEquals("0", CommonAppConfig.getInstance().getConfig().getVersionCode());
    }

    @Test
    public void encryptedValueIsReadBackAfterANewInitAndHotCitiesKeepNationwideFirst() {
        assertTrue(AppTypeConfig.writeCity("杭州"));
        // The stored hot-city list gives 全国 the id 5 and 杭州 the id 42.
        assertTrue(AppTypeConfig.writeHotCity("[{\"id\":\"5\",\"name\":\"全国\"},{\"id\":\"42\",\"name\":\"杭州\"}]"));
        // The raw file does not contain 杭州, yet a fresh init reads it back, so values survive
        // reinitialisation in encoded form.
        assertFalse(StreamUtil.getString(dataFile, "UTF-8").contains("杭州"));
        AppTypeConfig.init(app);
        assertEquals("杭州", AppTypeConfig.getCity());
        List<String> hot = new ArrayList<>();
        // getHotCity reports 全国 with id 0 although 5 was stored, and keeps it ahead of 杭州.
        for (ArrayMap<String, String> city : AppTypeConfig.getHotCity()) {
            hot.add(city.get("id") + city.get("name"));
        }
        assertEquals("[0全国, 42杭州]", hot.toString());
    }

    @Test
    public void aWrongKeyReadsNoValueAndWritesBeforeInitAreRefused() throws Exception {
        // A phone number written with one key is not read back with another; only inequality is
        // asserted, so the wrong read may yield the default or other text.
        new ConfigUtil(dataFile, "ABCDECFGIJaccdefghij1392").putString("UserPhone", "13800000000", true);
        ConfigUtil wrong = new ConfigUtil(dataFile, "ZYXWVUTSRQPONMLKJIHGFEDC");
        assertNotEquals("13800000000", wrong.getString("UserPhone", "", true));
        Field field = AppTypeConfig.class.getDeclaredField("mConfigUtil");
        field.setAccessible(true);
        field.set(null, null);
        assertFalse(AppTypeConfig.writeUserPhone("13900000000"));
    }

    @Test
    public void loginIsKeptUntilALogoutIsPosted() {
        CommonAppConfig.getInstance().setLoginInfo("7", "tok", true);
        assertTrue(CommonAppConfig.getInstance().isLogin());
        // isLogin is false right after post returns, so the logout subscriber runs during the post
        // itself.
        EventBus.getDefault().post(new LoginInvalidEvent());
        assertFalse(CommonAppConfig.getInstance().isLogin());
    }

    @Test
    public void webPageOpensWithTheLoginAndItsTitle() {
        CommonAppConfig.getInstance().setLoginInfo("7", "tok", true);
        // forward adds the logged-in uid and token to the url, so FEEDBACK loads with
        // &uid=7&token=tok appended.
        WebViewActivity.forward(app, HtmlConfig.FEEDBACK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView));
        assertEquals(HtmlConfig.FEEDBACK + "&uid=7&token=tok", webView.getLastLoadedUrl());
        // forward4 passes a title that the next WebViewActivity shows in titleView; that intent
        // comes from the first activity rather than the application.
        WebViewActivity.forward4(activity, HtmlConfig.NEWS_INFO + "3", "公告");
        activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("公告", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
    }
}
