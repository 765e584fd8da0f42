/*
 * Drives MainActivity and the screens it opens with StandIn as the server, mostly by seeding
 * records with StandIn.add, opening the launcher, switching tabs and reading what shows. Text is
 * gathered by laying a view tree out at a fixed size and walking its visible TextViews, so list
 * rows are bound before they are read. Started screens are followed through their intents and
 * built with them. The privacy test traps System.exit with a security manager, and the location
 * test registers the test itself with EventBus to catch location events.
 */
package com.pelbelia.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.PrivacyDialog;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.common.event.LocationFailEvent;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.live.LiveSearchActivity;
import com.pelbelia.main.shop.ShopTypeActivity;
import com.pelbelia.main.utils.ALiMaoLocationUtil;
import com.pelbelia.test.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

/**
 * The launcher's tabs as a user runs them: home and category goods, nearby search, the "me"
 * pages, the profile and the red-packet bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private ActivityController<MainActivity> open() {
        // Idling after setup lets the launcher's start-up requests answer before the test reads
        // the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.idle();
        return controller;
    }

    /**
     * Opens the tab and returns its page.
     */
    public static View tab(MainActivity activity, int id) {
        // Tab pages are children of fl_main; after the tap and idle only the chosen page is
        // visible, and the first visible child is returned.
        activity.findViewById(id).performClick();
        StandIn.idle();
        ViewGroup pages = activity.findViewById(R.id.fl_main);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Texts of the visible views under root, laid out first so the lists bind their rows.
     */
    private static List<String> texts(View root) {
        // A fixed, exact 1080 by 4000 size is measured and laid out so that the lists create and
        // bind their rows; without this pass they hold no children to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // TextView subclasses such as buttons and edit fields are read too; the order is
            // depth-first, parent before children.
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String goods(String name, String typeId) {
        // The product id is "9" followed by the type id, so typeId "2" gives "92". type_id puts
        // the good in that category, and the tests use "0" for goods shown on the home page.
        return "{\"product_id\":\"9" + typeId + "\",\"product_name\":\"" + name + "\",\"price\":\"12.50\",\"integral\":\"0\",\"pic_url\":\"\",\"type\":1,\"type_id\":\"" + typeId + "\"}";
    }

    @Test
    public void homeShowsTheServersGoods() {
        StandIn.add("goods", goods("首页好物", "0"));
        MainActivity activity = open().get();
        assertTrue(texts(activity.findViewById(R.id.fl_main)).contains("首页好物"));
    }

    @Test
    public void homeSearchOpensTheMallSearchPageForTheWords() throws Exception {
        MainActivity activity = open().get();
        activity.findViewById(R.id.rl_search).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The search screen is built with the intent the search bar started.
        EditText words = Robolectric.buildActivity(LiveSearchActivity.class, intent).setup().get().findViewById(R.id.et_search);
        words.setText("绿茶");
        // The IME search action on the field starts the web view with the mall search URL.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The words are URL-encoded and appended to SHOPPING_MALL_SEARCH.
        assertEquals(HtmlConfig.SHOPPING_MALL_SEARCH + "&keywords=" + Uri.encode("绿茶"), web.getStringExtra("url"));
        // The page is fetched over the app's own OkHttp client, so it comes from the same server
        // the app uses; only the matching good may appear in it.
        String page = HttpClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("url")).build()).execute().body().string();
        assertTrue(page.contains("m=PreferredShop&a=detail&id=7\">高山绿茶 250g</a>"));
        assertFalse(page.contains("红茶礼盒"));
        // A tap on the good's link opens its goods page.
        String link = page.substring(page.lastIndexOf("href=\"", page.indexOf("\">高山绿茶")) + 6, page.indexOf("\">高山绿茶"));
        WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = shown.findViewById(R.id.webView);
        // Returning true means the web view's client handles the link itself, starting the goods
        // page with productId 7.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals("7", shadowOf(shown).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void categoryTabShowsItsOwnGoods() {
        StandIn.add("goods", goods("首页好物", "0"));
        StandIn.add("goods", goods("五粮液", "2"));
        // A fresh start shows the server's top categories as tabs once the home page has them.
        MainActivity activity = open().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Three pages: the home page plus the two top categories the server returns.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("首页", "酒水饮料", "生鲜果蔬"), texts(activity.findViewById(R.id.indicator)));
        // Moving to page 1 asks for that category's goods, and the next idle lets the request
        // answer.
        pager.setCurrentItem(1);
        StandIn.idle();
        // The pager's second child is read as the page at position 1.
        List<String> shown = texts(((ViewGroup) pager.getChildAt(1)));
        assertTrue(shown.contains("五粮液"));
        assertTrue(shown.contains("白酒"));
        assertFalse(shown.contains("首页好物"));
    }

    @Test
    public void homeCategoryGridOpensThatCategorysPage() {
        StandIn.add("goods", goods("五粮液", "2"));
        StandIn.login();
        View home = tab(open().get(), R.id.btn_home);
        // The home page is laid out first so the grid has child views to click.
        texts(home);
        GridView grid = home.findViewById(R.id.gv_type);
        // Tapping the first grid cell opens that category, type "2".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("TypeId"));
        Activity page = Robolectric.buildActivity(ShopTypeActivity.class, intent).setup().get();
        StandIn.idle();
        // getRootView takes in the whole window, so the title, the sub-type and the goods are all
        // collected.
        List<String> shown = texts(page.findViewById(R.id.fl_root).getRootView());
        assertTrue(shown.containsAll(Arrays.asList("酒水饮料", "白酒", "五粮液")));
    }

    @Test
    public void nearbySearchShowsOnlyMatchingMerchants() {
        StandIn.add("merchants", "{\"shop_name\":\"阿香米线\",\"management_name\":\"美食\",\"distance\":\"0.8km\"}");
        // A search handed to the app ("content") opens the nearby page on it, and a fresh start
        // first fetches the server's service categories for the page's type strip.
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("content", "阿香");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, handed).setup().get();
        StandIn.idle();
        List<String> found = texts(activity.findViewById(R.id.fl_main));
        assertTrue(found.contains("阿香米线"));
        // 老街面馆 does not match the handed search words, so it is filtered out.
        assertFalse(found.contains("老街面馆"));
        assertEquals(Arrays.asList("美食", "休闲"), texts(activity.findViewById(R.id.ll_type)));
        // A second launch with no search words shows every merchant on the nearby tab.
        View page = tab(open().get(), R.id.btn_near);
        assertTrue(texts(page).containsAll(Arrays.asList("老街面馆", "阿香米线")));
        EditText search = page.findViewById(R.id.et_search);
        search.setText("老街");
        // The search field's IME action runs the query again with the new words.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.idle();
        found = texts(page);
        assertTrue(found.contains("老街面馆"));
        assertFalse(found.contains("阿香米线"));
    }

    @Test
    public void privacyIsAskedUntilAgreedAndRefusingEndsTheApp() {
        open();
        // System.exit would end the tests' JVM: a security manager stops it and tells it was asked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                // Only exit permissions are refused; every other check returns normally, so the
                // rest of the test runs as usual.
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException(perm.getName());
                }
            }
        });
        try {
            privacy().findViewById(R.id.tv_no).performClick();
            fail("refusing should end the app");
        } catch (SecurityException exit) {
            // The permission name carries the exit status, so exitVM.0 shows that System.exit(0)
            // was called.
            assertEquals("exitVM.0", exit.getMessage());
        } finally {
            // The security manager is removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        // Refusing stored no consent, so the next launch asks again.
        open();
        Dialog asked = privacy();
        asked.findViewById(R.id.tv_yes).performClick();
        assertFalse(asked.isShowing());
        open();
        // A launch after agreeing shows no new privacy dialog: the newest one is still the dialog
        // already answered.
        assertEquals(asked, privacy());
    }

    /**
     * The privacy dialog shown last.
     */
    private static Dialog privacy() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards, skipping dialogs of other kinds.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof PrivacyDialog) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no privacy dialog");
    }

    @Test
    public void meAsksToLogInThenShowsTheUsersNameAndBalances() {
        MainActivity activity = open().get();
        // While logged out, tapping the user data row sends the user to LoginActivity.
        tab(activity, R.id.btn_user).findViewById(R.id.rl_user_data).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        StandIn.login();
        View page = tab(open().get(), R.id.btn_me);
        assertEquals("乐购用户", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The seeded account's name and wallet balance.
        assertEquals("100", ((TextView) page.findViewById(R.id.tv_wallet)).getText().toString());
    }

    @Test
    public void merchantEntryOfMeOpensTheShopOnceTheServerAllowsIt() {
        StandIn.login();
        MainActivity activity = open().get();
        tab(activity, R.id.btn_me).findViewById(R.id.rl_settleIn).performClick();
        StandIn.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantInfoActivity.class.getName(), next.getComponent().getClassName());
        // The logged-in user already has a shop, so the entry opens it with merchantId "1".
        assertEquals("1", next.getStringExtra("merchantId"));

        // a user without a shop who may apply is sent to the settle-in form
        CommonAppConfig.getInstance().setLoginInfo("2", "seedtoken0002", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = open().get();
        tab(activity, R.id.btn_me).findViewById(R.id.rl_settleIn).performClick();
        StandIn.idle();
        assertEquals(MerchantJoinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedProfileShowsAfterReturning() {
        StandIn.login();
        ActivityController<MainActivity> main = open();
        View page = tab(main.get(), R.id.btn_user);
        page.findViewById(R.id.rl_user_data).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The launcher is paused and stopped as it would be under the edit screen, so returning
        // runs its restart, start and resume.
        main.pause().stop();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        StandIn.idle();
        ((EditText) edit.findViewById(R.id.et_name)).setText("新昵称");
        edit.findViewById(R.id.btn_save).performClick();
        StandIn.idle();
        // The saved nickname reaches the server's record.
        assertEquals("新昵称", StandIn.records("users").get(0).getString("user_nicename"));
        assertTrue(edit.isFinishing());
        main.restart().start().resume();
        StandIn.idle();
        // The same page view, kept from before, shows the new name after the launcher resumes.
        assertEquals("新昵称", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void bonusOfferedByTheServerIsClaimedOnItsPage() {
        StandIn.login();
        MainActivity activity = open().get();
        // Drops the starts made while the launcher opened, so the next read is the start the claim
        // makes.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.img_bonus).performClick();
        StandIn.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RedPacketBonusDialog");
        // The dialog shows the bonus value the server offers, 5.
        assertEquals("5", ((TextView) dialog.getDialog().findViewById(R.id.tv_value)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_claim).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The URL starts with the red-envelope path and has no host in front.
        assertTrue(next.getStringExtra("url").startsWith("/index.php?g=Appapi&m=Cash&a=redEnvelopes&uid="));
    }

    @Test
    public void scannedWebAddressOpensInTheWebView() {
        StandIn.login();
        MainActivity activity = open().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity2.class.getName(), scan.getComponent().getClassName());
        String page = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shop&a=pay";
        // Hands the scan result back as if the capture screen had returned RESULT_OK with the
        // scanned text in codedContent.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", page));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith(page));
    }

    /**
     * Events EventBus delivers to the two subscribers below while the test is registered, in the
     * order they arrive.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onLocation(LocationEvent e) {
        mEvents.add(e);
    }

    @Subscribe
    public void onLocationFail(LocationFailEvent e) {
        mEvents.add(e);
    }

    @Test
    public void locationFixIsKeptAndAnnouncedAndNoProviderIsAFailure() {
        EventBus.getDefault().register(this);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Location starts on the enabled network provider; the flag set after the start makes the
        // next fix be posted as an event.
        ALiMaoLocationUtil.getInstance().startLocation();
        ALiMaoLocationUtil.getInstance().setNeedPostLocationEvent(true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        shadowOf(manager).simulateLocation(fix);
        StandIn.idle();
        // The fix's latitude and longitude are stored as strings in AppTypeConfig.
        assertEquals("30.25", AppTypeConfig.getLat());
        assertEquals("120.16", AppTypeConfig.getLng());
        assertTrue(mEvents.get(0) instanceof LocationEvent);
        ALiMaoLocationUtil.getInstance().stopLocation();

        // With both providers off, starting location gives a LocationFailEvent instead of a fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ALiMaoLocationUtil.getInstance().startLocation();
        ALiMaoLocationUtil.getInstance().setNeedPostLocationEvent(true);
        StandIn.idle();
        // One event from each start: the fix first, then the failure.
        assertEquals(2, mEvents.size());
        assertTrue(mEvents.get(1) instanceof LocationFailEvent);
        EventBus.getDefault().unregister(this);
    }
}
