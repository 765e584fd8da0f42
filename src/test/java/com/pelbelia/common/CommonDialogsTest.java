/*
 * Exercises the shared dialogs under Robolectric, each hosted by a plain AppCompatActivity and
 * driven by pressing the views users press. Results are read back from callbacks, started intents,
 * toasts and preferences. Clicks go through click(), which idles the main looper so posted work
 * such as a dismissal runs before assertions. Lists inside dialogs are sized by laidOut() before
 * their holders are looked up. Server-backed dialogs rely on StandIn: data is added with add() or
 * set(), and StandIn.idle() is called after each step that sends a request, before any result is
 * read.
 */
package com.pelbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.bean.ListDataBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.dialog.BindWxDialog;
import com.pelbelia.common.dialog.ListDataDialog;
import com.pelbelia.common.dialog.LiveGoodsDialog;
import com.pelbelia.common.dialog.PrivacyDialog;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.MallOrderTest;
import com.pelbelia.test.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs of common/dialog and common/custom, driven as their callers drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity to host
     * dialogs and record started activities.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static RecyclerView laidOut(RecyclerView rv) {
        // An exact 720×1000 size gives the list room to bind its rows, so
        // findViewHolderForAdapterPosition has holders to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1000);
        return rv;
    }

    private static void click(Dialog dialog, int id) {
        // performClick runs the listener at once, and idling afterwards also runs whatever it
        // posted to the main looper.
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listDataDialogHandsOnTheChosenRegions() throws InterruptedException {
        List<ListDataBean> list = new ArrayList<>();
        // Three regions, all unselected; the joined ids and names checked below follow this list
        // order.
        for (String[] region : new String[][]{{"11", "江苏"}, {"12", "浙江"}, {"13", "安徽"}}) {
            ListDataBean bean = new ListDataBean();
            bean.setId(region[0]);
            bean.setName(region[1]);
            bean.setSelect(0);
            list.add(bean);
        }
        // got[0] receives the comma-joined ids and got[1] the names; both stay null until a
        // confirm.
        final String[] got = new String[2];
        ListDataDialog dialog = new ListDataDialog();
        dialog.setTitle("选择地区");
        dialog.setList(list);
        ListDataDialog.ActionListener listener = new ListDataDialog.ActionListener() {
            @Override
            public void getDataString(String ids, String name) {
                got[0] = ids;
                got[1] = name;
            }

            @Override
            public void onItemClick(String ids, String name) {
            }
        };
        dialog.setActionListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "listDataDialog");
        ShadowLooper.idleMainLooper();
        Dialog window = dialog.getDialog();
        assertEquals("选择地区", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = laidOut((RecyclerView) window.findViewById(R.id.rv));
        // First show: tapping row 0 and then cancelling must pass nothing to getDataString.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(window, R.id.tv_cancel);
        assertNull(got[0]);
        Thread.sleep(550); // canClick() asks half a second between two taps
        dialog.setActionListener(listener); // as AddFreightActivity does before each show
        dialog.show(activity.getSupportFragmentManager(), "listDataDialog");
        ShadowLooper.idleMainLooper();
        window = dialog.getDialog();
        rv = laidOut((RecyclerView) window.findViewById(R.id.rv));
        // Second show: only row 2 is tapped, yet confirm hands on 11,13 and 江苏,安徽, so row 0's
        // selection from the cancelled first round is kept and the result follows list order.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(window, R.id.tv_confirm);
        assertEquals("11,13", got[0]);
        assertEquals("江苏,安徽", got[1]);
    }

    @Test
    public void privacyDialogRecordsConsentAndOpensThePolicy() {
        PrivacyDialog dialog = new PrivacyDialog.Builder(activity).create();
        dialog.show();
        click(dialog, R.id.tv_1);
        // tv_1 opens WebViewActivity with HtmlConfig.LOGIN_PRIVCAY as its url, and merely opening
        // the policy leaves consent at 0.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HtmlConfig.LOGIN_PRIVCAY, page.getStringExtra("url"));
        assertEquals(0, AppTypeConfig.getPrivacy());
        // tv_yes both closes the dialog and stores consent as 1 in AppTypeConfig.
        click(dialog, R.id.tv_yes);
        assertFalse(dialog.isShowing());
        assertEquals(1, AppTypeConfig.getPrivacy());
    }

    @Test
    public void bindWxDialogBindsOrRemembersNotToAskAgain() {
        final boolean[] bound = {false};
        BindWxDialog.Builder builder = new BindWxDialog.Builder(activity).setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bound[0] = true;
            }
        });
        BindWxDialog dialog = builder.create();
        dialog.show();
        // tv_bind runs the listener given to the builder, while tv_cancel closes the dialog and
        // writes show_bindWX_dialog as true to the preferences file named SharedPreferences.
        click(dialog, R.id.tv_bind);
        assertTrue(bound[0]);
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("show_bindWX_dialog", false));
    }

    @Test
    public void paymentPasswordIsHandedOnOnceSixDigitsAreIn() {
        final List<String> got = new ArrayList<>();
        InputPwdDialogView.Builder builder = new InputPwdDialogView.Builder(activity, new PayPwdEditText.OnTextFull() {
            @Override
            public void onTextFull(String pwd) {
                got.add(pwd);
            }
        }, "12.50", 2);
        InputPwdDialogView dialog = builder.create();
        dialog.show();
        builder.editText.requestFocus();
        // The amount 12.50 from the builder is shown with a ¥ prefix, and with last argument 2 the
        // label reads 提现金额.
        assertEquals("提现金额", ((TextView) dialog.findViewById(R.id.textv)).getText().toString());
        assertEquals("¥12.50", ((TextView) dialog.findViewById(R.id.textv_money)).getText().toString());
        // Five digits call nothing back; appending the sixth completes the password, so onTextFull
        // receives 123456 exactly once and no other dialog has replaced this one.
        builder.editText.setText("12345");
        assertTrue(got.isEmpty());
        builder.editText.append("6");
        assertEquals("[123456]", got.toString());
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void liveGoodsDialogListsTheRoomsGoodsAndBuysTheChosenSpecification() {
        StandIn.start();
        // One goods row for room 9 and one 250g specification for product 501 with stock 3; room 9
        // matches the builder's second argument.
        StandIn.add("goods", "{\"room_id\":\"9\",\"product_id\":\"501\",\"product_name\":\"龙井茶\",\"price\":\"88\",\"current_cnt\":\"3\"}");
        StandIn.add("sku", "{\"product_id\":\"501\",\"sid\":\"7001\",\"sku_name\":\"250g\",\"price\":\"88\",\"stock\":3}");
        LiveGoodsDialog dialog = new LiveGoodsDialog.Builder(activity, "live1", "9").create();
        dialog.show();
        StandIn.idle();
        // The list sits inside CommonRefreshView, and its RecyclerView is sized by hand only after
        // idling has let the goods arrive.
        RecyclerView rv = laidOut(((CommonRefreshView) dialog.findViewById(R.id.refreshView)).getRecyclerView());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("龙井茶", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row asks for its specifications, and after idling the newest dialog is a
        // ProductSkuDialog listing them as children of ll_sku.
        row.performClick();
        StandIn.idle();
        ProductSkuDialog sku = (ProductSkuDialog) ShadowDialog.getLatestDialog();
        assertTrue(sku.isShowing());
        android.view.ViewGroup skus = (android.view.ViewGroup) sku.findViewById(R.id.ll_sku);
        assertEquals("250g", ((TextView) skus.getChildAt(0)).getText().toString());
        // Choosing 250g and submitting starts the goods-info action with specification id 7001 as
        // productId and a quantity of 1.
        skus.getChildAt(0).performClick();
        click(sku, R.id.btn_submit);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taishihui.tsh.live.goods.info", buy.getAction());
        assertEquals("7001", buy.getStringExtra("productId"));
        assertEquals("1", buy.getStringExtra("productNum"));
    }

    @Test
    public void shareDialogSendsTheServersPosterToWeChat() throws Exception {
        StandIn.start();
        StandIn.login();
        // A 60×80 PNG is written to a temp file and uploaded, so the poster url is one returned by
        // the upload call.
        File png = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String[] poster = new String[1];
        MainHttpUtil.uploadCover(png, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                poster[0] = JSON.parseObject(info[0]).getString("url");
            }
        });
        StandIn.idle();
        // Goods 7 gets the uploaded image as img_url before its page is opened through
        // MallOrderTest's helpers.
        StandIn.set("goods", "7", "{\"img_url\":\"" + poster[0] + "\"}");
        GoodsInfoActivity goods = MallOrderTest.open(GoodsInfoActivity.class, new Intent().putExtra("productId", "7"));
        MallOrderTest.click(goods, R.id.img_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing ll_wx closes the share dialog first and the toast comes later, so the loop
        // polls up to 100 times at 50 ms, about five seconds, idling the looper between tries.
        share.findViewById(R.id.ll_wx).performClick();
        StandIn.idle();
        assertFalse(share.isShowing());
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The expected toast is the prompt to install the WeChat app first.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }
}
