/*
 * Drives profile screens end to end: identity photos, shop background, invitation QR code, share
 * posters, city picker, recommenders, VIP levels and the business centre. setUp starts StandIn and
 * logs in before every test. Screens open through WalletTest.open, and dialogs are worked through
 * clickText and clickDialog. A test acts by clicking views, lets pending work finish with
 * StandIn.idle or the main looper, and then checks either the views or the rows StandIn.records
 * returns.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.city.CityLocationActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.pelbelia.main.activity.AccountSideTest.row;
import static com.pelbelia.main.activity.AccountSideTest.text;
import static com.pelbelia.main.activity.WalletTest.clickDialog;
import static com.pelbelia.main.activity.WalletTest.clickText;
import static com.pelbelia.main.activity.WalletTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileSideTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /**
     * A small blank 40 by 20 ARGB bitmap. It serves both as the camera result and as the picked
     * file.
     */
    private static Bitmap picture() {
        return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void idPhotosUploadedAndSubmitted() {
        // Permissions are granted on the shadow application before any screen opens, so every
        // permission check in the flow below sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The first settings row starts AuthActivity. That started intent is then used to open it
        // for real.
        row((RecyclerView) settings.findViewById(R.id.recyclerView), 0).performClick();
        AuthActivity a = open(AuthActivity.class, shadowOf(settings).getNextStartedActivity());
        // Each of the three photo slots takes the same path. The click opens a chooser dialog, 拍照
        // starts an activity for result, and that request is answered with RESULT_OK and the
        // bitmap under "data". Idling lets each upload complete before the next slot is clicked.
        for (int slot : new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3}) {
            a.findViewById(slot).performClick();
            assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
            StandIn.idle();
        }
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) a.findViewById(R.id.tv_name)).setText("张三");
        a.findViewById(R.id.tv_submit).performClick();
        StandIn.idle();
        // Success is shown by the submit button's own text changing.
        assertEquals("信息已提交,等待审核", ((TextView) a.findViewById(R.id.tv_submit)).getText().toString());
        com.alibaba.fastjson.JSONObject auth = StandIn.records("auth").get(0);
        // Both stored photo paths must point under /upload/, which proves the images were uploaded
        // and not just kept locally.
        assertTrue(auth.getString("front_view").contains("/upload/"));
        assertTrue(auth.getString("handset_view").contains("/upload/"));
        assertEquals("0", auth.getString("type"));
    }

    @Test
    public void shopBackgroundPickedCompressedUploadedAndSaved() throws Exception {
        // A real JPEG is written to the cache dir because the picker answers with a file path that
        // the screen then reads.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.jpg");
        FileOutputStream out = new FileOutputStream(file);
        picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        UserBackgroundImgActivity a = open(UserBackgroundImgActivity.class, new Intent().putExtra("BgImg", "").putExtra("IsShop", 1));
        a.findViewById(R.id.tv_up).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Polls up to 200 times, idling and then sleeping 20 ms, which gives at most about four
        // seconds. It stops as soon as the activity is finishing, which happens once the picked
        // image has been handled.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            StandIn.idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(StandIn.records("users").get(0).getString("shop_pic").contains("/upload/"));
    }

    /**
     * Native graphics mode keeps drawn pixels in bitmaps, so the QR image can actually be decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitationQrEncodesTheUsersCode() throws Exception {
        InvitationActivity a = open(InvitationActivity.class, new Intent());
        // The ImageView holds a RoundedDrawable, and getSourceBitmap gives the plain bitmap under
        // the rounding.
        Bitmap qr = ((RoundedDrawable) ((ImageView) a.findViewById(R.id.img_qrCode)).getDrawable()).getSourceBitmap();
        // The ARGB pixels are copied out, and ZXing reads them through RGBLuminanceSource,
        // HybridBinarizer and QRCodeReader.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text is also the failure message, so a mismatch shows what the QR code held.
        assertTrue(text, text.endsWith("tuijiancode=13800000000"));
    }

    @Test
    public void sharePosterCarouselOpensTheShareDialog() throws InterruptedException {
        ShareImgActivity a = open(ShareImgActivity.class, new Intent());
        ViewGroup banner = a.findViewById(R.id.banner);
        int pages = 0;
        // The banner wraps a ViewPager among its children. Its adapter count is the number of
        // posters.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pages = ((ViewPager) banner.getChildAt(i)).getAdapter().getCount();
            }
        }
        assertEquals(3, pages);
        a.findViewById(R.id.tv_submit).performClick();
        // The dialog fragment is added through a fragment transaction, so the looper must run
        // before findFragmentByTag can see it.
        ShadowLooper.idleMainLooper();
        android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ShareImgDialog");
        share.getDialog().findViewById(R.id.btn_wx).performClick(); // the poster is fetched from the server
        // Polls at 50 ms intervals, at most 100 times, until any toast appears. The WeChat share
        // can only report its outcome after the poster fetch returns.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("请先安装微信应用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityPickerReturnsThePickedCity() {
        CityLocationActivity a = open(CityLocationActivity.class, new Intent());
        // Searches the top city list when it exists, and otherwise searches the whole window.
        assertTrue(clickText(a.findViewById(R.id.ll_rv_city_top) == null ? a.getWindow().getDecorView() : a.findViewById(R.id.ll_rv_city_top), "全国"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("全国", shadowOf(a).getResultIntent().getStringExtra("City"));
    }

    @Test
    public void recommendationsListThreeLevelsAndAddARecommender() {
        MyRecommendActivity a = open(MyRecommendActivity.class, new Intent());
        assertEquals("乐购用户", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv);
        // The first tab lists three members. The tv_member2 filter below cuts this to two.
        assertEquals(3, rv.getAdapter().getItemCount());
        a.findViewById(R.id.tv_member2).performClick(); // VIP only
        StandIn.idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("一级会员A", text(row(rv, 0), R.id.tv_name));
        a.findViewById(R.id.tv_member1).performClick();
        StandIn.idle();
        // Tapping a level-one member fills rv_level2, and tapping a level-two member fills
        // rv_level3.
        row(rv, 0).findViewById(R.id.rl_item).performClick();
        StandIn.idle();
        RecyclerView level2 = a.findViewById(R.id.rv_level2);
        assertEquals("二级会员C", text(row(level2, 0), R.id.tv_name));
        row(level2, 0).findViewById(R.id.rl_item).performClick();
        StandIn.idle();
        assertEquals("三级会员D", text(row((RecyclerView) a.findViewById(R.id.rv_level3), 0), R.id.tv_name));
        a.findViewById(R.id.ll_myRecommend).performClick();
        // The first confirm opens the code input and the second submits it while empty. That
        // yields the toast, and the input dialog stays the latest dialog.
        clickDialog(R.id.btn_confirm);
        clickDialog(R.id.btn_confirm);
        assertEquals("请输入推荐码或手机号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("13800000011");
        clickDialog(R.id.btn_confirm);
        assertEquals("13800000011", StandIn.records("users").get(0).getString("recommend_code"));
    }

    @Test
    public void vipLevelsListedAndBuyOpensThePayPageWithTheUserAndSign() {
        VipListActivity a = open(VipListActivity.class, new Intent());
        // The loading dialog must already be closed once the levels have arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup list = a.findViewById(R.id.ll_root);
        // The layout has one child more than there are vip_levels rows.
        assertEquals(1 + StandIn.records("vip_levels").size(), list.getChildCount());
        assertTrue(clickText(list, "服务商 ¥1999/年"));
        clickDialog(R.id.tv_buy);
        // The pay URL carries the clicked level's id (2), the logged-in user id, and a sign that
        // is Encript.md5 of the user id followed by a fixed suffix.
        assertEquals(CommonAppConfig.HOST + "/index.php?g=Appapi&m=Vip&a=pay&id=2&userid=13800000000&sign="
                + Encript.md5("13800000000YOUR_SIGN_SALT"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void businessCentreListsItsPackages() {
        BusinessCenterActivity a = open(BusinessCenterActivity.class, new Intent().putExtra("VipType", 1));
        RecyclerView rv = ((com.pelbelia.common.custom.CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
        // VipType 1 lists two packages, and tapping the first opens GoodsInfoActivity with the
        // same product name.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("VIP权益礼包A", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        GoodsInfoActivity goods = open(GoodsInfoActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("VIP权益礼包A", ((TextView) goods.findViewById(R.id.textv_product_name)).getText().toString());
    }
}
