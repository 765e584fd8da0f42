/*
 * Runs the account-side screens reached from the "me" pages against StandIn, with a login in place
 * before each test: settings, update check, logout, about pages, real-name check, blacklist,
 * questionnaire, message lists and news. Screens are opened with WalletTest.open, and row builds
 * list rows through the adapter. Outcomes are read from toasts, started intents, finishing
 * activities and StandIn's stored records. The static helpers are package-visible, so other tests
 * in the package can use them.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.utils.GlideCatchUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.VersionUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.BlackListAdapter;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.pelbelia.main.activity.WalletTest.clickDialog;
import static com.pelbelia.main.activity.WalletTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSideTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /** The row at pos, created and bound by the list's own adapter. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(RecyclerView rv, int pos) {
        // Building and binding a holder directly needs no layout pass, so rows off screen work
        // too. Every call returns a fresh view bound to pos, not the one on screen.
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(vh, pos);
        return vh.itemView;
    }

    static RecyclerView list(android.app.Activity a) {
        return ((CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for a toast from a call that StandIn.idle() does not track (XUpdate's own client). */
    static String toast() {
        // Polls up to 300 times, 20 ms apart (about six seconds in all), idling the main looper so
        // the other thread's result can post its toast; it returns null if no toast came.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String startedUrl(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Also consumes the next started intent, so each call reads the start that follows.
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void settingsShowVersionAndCacheAndClearIt() {
        MoreActivity a = open(MoreActivity.class, new Intent());
        a.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Rows 3 and 4 are the version and cache rows in the adapter's order; the cache row's text
        // must match GlideCatchUtil's size.
        assertEquals(VersionUtil.getVersionName(), text(row(rv, 3), R.id.text));
        assertEquals(GlideCatchUtil.getInstance().getCacheSize(), text(row(rv, 4), R.id.text));
        row(rv, 4).performClick();
        // Two seconds of looper time let the posted clearing work and its toast run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdateNotNewerThenNewer() {
        MoreActivity a = open(MoreActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        row(rv, 3).performClick();
        assertEquals("已是最新版本", toast());
        // A server config with VersionCode 99 makes the next check find a newer version.
        StandIn.set("config", "1", "{\"VersionCode\":99,\"VersionName\":\"9.9\"}");
        // Clears the earlier toast so toast() waits for a fresh one.
        ShadowToast.reset();
        row(rv, 3).performClick();
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            toast();
        }
        // The latest toast text is the failure message, showing what came up instead of the
        // dialog.
        assertNotNull(ShadowToast.getTextOfLatestToast(), ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutClearsTheLogin() {
        MoreActivity a = open(MoreActivity.class, new Intent());
        // Row 6 is the exit row.
        row((RecyclerView) a.findViewById(R.id.recyclerView), 6).performClick();
        // Logout finishes the screen and empties the stored login user; null and an empty string
        // are both accepted.
        assertTrue(a.isFinishing());
        assertTrue(SpUtil.getInstance().getStringValue("login_user") == null
                || SpUtil.getInstance().getStringValue("login_user").isEmpty());
    }

    @Test
    public void aboutPageOpensEachWebPage() throws InterruptedException {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        // rows and pages pair up by index, so both arrays must keep the same order and length.
        int[] rows = {R.id.rl_1, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7, R.id.rl_8};
        String[] pages = {HtmlConfig.INTRODUCE, HtmlConfig.QUESTIONS, HtmlConfig.CONTACT_SERVIDE, HtmlConfig.FEEDBACK,
                HtmlConfig.PRIVACY_AGREEMENT, HtmlConfig.SERVICE_AGREEMENT, HtmlConfig.SELF_DISCIPLINE};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertTrue(startedUrl(a).startsWith(pages[i]));
            Thread.sleep(510); // the screen ignores a second tap within 500 ms
        }
    }

    @Test
    public void realNameSubmittedThenShownPending() {
        AuthRealActivity a = open(AuthRealActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_idCard)).setText("110101199001011234");
        ((EditText) a.findViewById(R.id.et_alipay)).setText("13800000000");
        ((EditText) a.findViewById(R.id.et_card)).setText("6217000011112222");
        a.findViewById(R.id.tv_submit).performClick();
        // The submit asks for confirmation in a dialog before sending.
        clickDialog(R.id.btn_confirm);
        assertTrue(a.isFinishing());
        // The record holds status "0" right after submitting; reopening then shows the pending
        // label with the name filled in.
        assertEquals("0", StandIn.records("real_auth").get(0).getString("status"));
        AuthRealActivity again = open(AuthRealActivity.class, new Intent());
        assertEquals("审核中", text(again.getWindow().getDecorView(), R.id.tv_submit));
        assertEquals("张三", text(again.getWindow().getDecorView(), R.id.et_name));
    }

    @Test
    public void blacklistListsAndUnblocks() {
        BlackListActivity a = open(BlackListActivity.class, new Intent());
        RecyclerView rv = list(a);
        // The adapter's list holds the two blocked users; row 1 is the first of them, and row 0 is
        // the header.
        assertEquals(2, ((BlackListAdapter) rv.getAdapter()).getList().size());
        assertEquals("拉黑用户甲", text(row(rv, 1), R.id.name));
        row(rv, 1).findViewById(R.id.btn_remove).performClick();
        StandIn.idle();
        assertEquals(1, ((BlackListAdapter) rv.getAdapter()).getList().size());
        // The server's record now has isblack "0".
        assertEquals("0", StandIn.records("black").get(0).getString("isblack"));
    }

    @Test
    public void questionnaireSubmitsTheChosenTypes() {
        QuestionnaireActivity a = open(QuestionnaireActivity.class, new Intent());
        LinearLayout types = a.findViewById(R.id.ll_root);
        assertEquals(4, types.getChildCount());
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting with no type chosen is refused with a toast.
        assertEquals("最少选择一个常看的类型", ShadowToast.getTextOfLatestToast());
        // ll_nv picks the sex, which is sent as "2"; the first and third types are then chosen and
        // sent as ids "1,3".
        a.findViewById(R.id.ll_nv).performClick();
        types.getChildAt(0).findViewById(R.id.ll_item).performClick();
        types.getChildAt(2).findViewById(R.id.ll_item).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        StandIn.idle();
        assertTrue(a.isFinishing());
        assertEquals("1,3", StandIn.records("questions").get(0).getString("ids"));
        assertEquals("2", StandIn.records("questions").get(0).getString("sex"));
    }

    @Test
    public void officialAndSystemMessagesAndHotListShowTheirRows() {
        ImMsgOffcialActivity o = open(ImMsgOffcialActivity.class, new Intent());
        assertEquals("平台升级公告", text(row(list(o), 0), R.id.title));
        row(list(o), 0).performClick();
        // The notice row opens the notice page on HOST.
        assertTrue(startedUrl(o).startsWith(com.pelbelia.common.CommonAppConfig.HOST + "/index.php?g=appapi&m=page&a=notice"));
        ImMsgSystemActivity s = open(ImMsgSystemActivity.class, new Intent());
        assertEquals(2, list(s).getAdapter().getItemCount());
        assertEquals("您的提现申请已受理", text(row(list(s), 0), R.id.content));
        UpHotListActivity h = open(UpHotListActivity.class, new Intent());
        assertEquals("热门进度35%", text(row(list(h), 0), R.id.tv_progress));
    }

    @Test
    public void newsTabsListTheirItemsAndOpenOne() {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("NewsType", 17))
                .setup().windowFocusChanged(true).get();
        StandIn.idle();
        assertEquals(2, list(a).getAdapter().getItemCount());
        // tv_dt switches to the other tab, whose first row is the news item opened below.
        a.findViewById(R.id.tv_dt).performClick();
        StandIn.idle();
        assertEquals("平台动态：版本更新", text(row(list(a), 0), R.id.title));
        row(list(a), 0).performClick();
        // The page URL is NEWS_INFO followed by that item's id, 3.
        assertEquals(HtmlConfig.NEWS_INFO + "3", startedUrl(a));
    }
}
