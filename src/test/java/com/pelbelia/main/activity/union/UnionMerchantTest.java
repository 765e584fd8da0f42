/*
 * Robolectric flows over the merchant side against StandIn. They cover creating, reviewing,
 * listing and editing shop cards; buying a card and writing off its items by consume code;
 * redeeming an order code; the collection QR code; moving the merchant's balance; agents; settling
 * in; publishing activities; and editing the shop's name, hours and logo. Every test starts a
 * fresh StandIn and logs in. Screens are opened with the helpers imported from UnionNearbyTest,
 * and StandIn.idle() delivers the server's answers before the checks. Where a screen refuses a
 * second tap within half a second, tap() or a sleep comes first.
 */
package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.MainTabsTest;
import com.pelbelia.main.activity.UserBackgroundImgActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelbelia.main.activity.union.UnionNearbyTest.click;
import static com.pelbelia.main.activity.union.UnionNearbyTest.confirmDialog;
import static com.pelbelia.main.activity.union.UnionNearbyTest.next;
import static com.pelbelia.main.activity.union.UnionNearbyTest.open;
import static com.pelbelia.main.activity.union.UnionNearbyTest.row;
import static com.pelbelia.main.activity.union.UnionNearbyTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant side of the nearby merchants: shop cards, collection code, write-off, finance, agents.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionMerchantTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /** A click after the half second that canClick() asks between two taps. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // 550 ms is a little past the 500 ms the screens wait between two taps.
        Thread.sleep(550);
        click(activity, id);
    }

    @Test
    public void shopCardIsCreatedPutUpAndDownAndListed() throws InterruptedException {
        ShopCardManageActivity manage = open(ShopCardManageActivity.class);
        click(manage, R.id.tv_add);
        AddShopCardActivity add = next(manage, AddShopCardActivity.class);
        ((EditText) add.findViewById(R.id.et_cardName)).setText("五次洗车卡");
        ((EditText) add.findViewById(R.id.et_bonusMoney)).setText("2");
        ((EditText) add.findViewById(R.id.et_price)).setText("80");
        add.findViewById(R.id.switch_card).performClick();
        ((EditText) add.findViewById(R.id.et_goodsName)).setText("洗车");
        ((EditText) add.findViewById(R.id.et_num)).setText("5");
        ((EditText) add.findViewById(R.id.et_market_price)).setText("."); // read as 0.
        ((EditText) add.findViewById(R.id.et_market_price)).setText("20");
        // Adds a second goods row; the market price sums every row.
        click(add, R.id.tv_addGoods);
        View second = ((LinearLayout) add.findViewById(R.id.ll_goods)).getChildAt(1);
        ((EditText) second.findViewById(R.id.et_num)).setText("1");
        ((EditText) second.findViewById(R.id.et_market_price)).setText("30");
        // 5 × 20 + 1 × 30 = 130.00.
        assertEquals("130.00", ((TextView) add.findViewById(R.id.tv_market_price)).getText().toString());
        second.findViewById(R.id.img_del).performClick();
        // With the second row deleted, only 5 × 20 = 100.00 is left.
        assertEquals("100.00", ((TextView) add.findViewById(R.id.tv_market_price)).getText().toString());
        tap(add, R.id.tv_submit);
        // Index 1 because card 1 already exists. State 0 means it is awaiting review, which is why
        // it shows under tv_examine.
        JSONObject card = StandIn.records("cards").get(1);
        assertEquals("五次洗车卡", card.getString("vip_name"));
        assertEquals("0", card.getString("state"));

        click(manage, R.id.tv_examine);
        assertEquals(1, rows(manage, R.id.refreshView));
        // Passing review with state 1 moves it to the not-online tab.
        StandIn.set("cards", card.getString("id"), "{\"state\":1}");
        click(manage, R.id.tv_notOnline);
        assertEquals(1, rows(manage, R.id.refreshView));
        // Putting the card up for sale sets is_sell to 1.
        row(manage, R.id.refreshView, 0).findViewById(R.id.tv_btn).performClick();
        StandIn.idle();
        assertEquals("1", StandIn.records("cards").get(1).getString("is_sell"));
        // Card 1 gets a fixed end time, so the validity text can be built below.
        StandIn.set("cards", "1", "{\"is_long_term\":0,\"end_time\":\"1798761600\"}");
        click(manage, R.id.tv_online);
        assertEquals(2, rows(manage, R.id.refreshView));
        // Times are stored in seconds and formatted from milliseconds, so 1798761600 becomes
        // 1798761600000.
        String validity = com.pelbelia.common.custom.DateFormatUtils.long2Str(1765000000000L, false) + " 至 "
                + com.pelbelia.common.custom.DateFormatUtils.long2Str(1798761600000L, false);
        assertEquals("有效期：" + validity, ((TextView) row(manage, R.id.refreshView, 0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(2, rows(open(ShopCardListActivity.class, "ShopId", "1", "ShopName", "老街面馆"), R.id.refreshView));
        // Waits past the half second before tapping the same button again to take row 0 down,
        // which leaves one card on the shop's list.
        Thread.sleep(550);
        row(manage, R.id.refreshView, 0).findViewById(R.id.tv_btn).performClick();
        StandIn.idle();
        assertEquals(1, rows(open(ShopCardListActivity.class, "ShopId", "1", "ShopName", "老街面馆"), R.id.refreshView));

        // Edit mode loads the card by its vip_id.
        AddShopCardActivity edit = open(AddShopCardActivity.class, "Edit", "1", "CardId", card.getString("vip_id"));
        assertEquals("洗车", ((EditText) edit.findViewById(R.id.et_goodsName)).getText().toString());
        // The switch flips is_long_term, which the assertion below compares with the stored value
        // from before the edit.
        edit.findViewById(R.id.switch_card).performClick();
        ((EditText) edit.findViewById(R.id.et_bonusMoney)).setText("6");
        ((EditText) edit.findViewById(R.id.et_num)).setText("6");
        click(edit, R.id.tv_submit);
        assertEquals(1 - card.getIntValue("is_long_term"), StandIn.records("cards").get(1).getIntValue("is_long_term"));
        card = StandIn.records("cards").get(1);
        // The bonus field is stored as sharemoney and the item count as current_cnt.
        assertEquals("6", card.getString("sharemoney"));
        assertEquals("6", card.getJSONArray("shop_vip_sku_info").getJSONObject(0).getString("current_cnt"));

        // a holder buys the edited card from the shop's list, and the merchant writes one use of its item off
        ShopCardListActivity cards = open(ShopCardListActivity.class, "ShopId", "1", "ShopName", "老街面馆");
        row(cards, R.id.refreshView, 0).performClick();
        ShopCardDetailsActivity details = next(cards, ShopCardDetailsActivity.class);
        click(details, R.id.tv_buy);
        click(next(details, UnionPayActivity.class), R.id.tv_pay);
        CodeWrieOffActivity writeOff = lookUp(StandIn.records("union_orders").get(0).getJSONArray("shop_vip_sku_info").getJSONObject(0).getString("consume_code"));
        // The bought card's item has all 6 of its uses left.
        assertEquals("x6", ((TextView) writeOff.findViewById(R.id.tv_goodsNum)).getText().toString());
        click(writeOff, R.id.tv_submit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("1");
        confirmDialog();
        // Writing off one use records 1 in destruction_sn.
        assertEquals(1, StandIn.records("union_orders").get(0).getJSONArray("shop_vip_sku_info").getJSONObject(0).getIntValue("destruction_sn"));
    }

    /** The merchant's write-off screen with a code looked up. */
    private static CodeWrieOffActivity lookUp(String code) {
        // ConsumptionType 0 with the code filled in makes the screen look the code up as soon as
        // it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeWrieOffActivity.class)
                .putExtra("ShopId", "1").putExtra("ConsumptionType", 0).putExtra("ConsumptionCode", code);
        CodeWrieOffActivity writeOff = Robolectric.buildActivity(CodeWrieOffActivity.class, intent).setup().get();
        StandIn.idle();
        return writeOff;
    }

    @Test
    public void boughtCardIsInMyCardsAndItsItemIsWrittenOffTwice() {
        // reused for another intent, the screen takes the new one's state: the card list's buy, not the manager's edit
        Intent manager = new Intent(RuntimeEnvironment.getApplication(), ShopCardDetailsActivity.class).putExtra("CardId", "1").putExtra("State", 2);
        // State 2 opens the screen as the manager sees it; the intent without State is the card
        // list's buy view.
        ActivityController<ShopCardDetailsActivity> reused = Robolectric.buildActivity(ShopCardDetailsActivity.class, manager).setup();
        StandIn.idle();
        Intent list = new Intent(manager);
        list.removeExtra("State");
        reused.newIntent(list);
        StandIn.idle();
        click(reused.get(), R.id.tv_buy);
        next(reused.get(), UnionPayActivity.class);

        ShopCardDetailsActivity details = open(ShopCardDetailsActivity.class, "CardId", "1", "CardName", "十次面卡");
        click(details, R.id.tv_buy);
        UnionPayActivity pay = next(details, UnionPayActivity.class);
        // Card 1 costs 99.00.
        assertEquals("¥99.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        click(pay, R.id.tv_pay);
        JSONObject order = StandIn.records("union_orders").get(0);
        // A bought order starts with order_status 0.
        assertEquals("0", order.getString("order_status"));
        assertEquals("十次面卡", order.getString("vip_name"));
        UnionPayResultActivity result = next(pay, UnionPayResultActivity.class);
        click(result, R.id.tv_card);
        MyCardActivity mine = next(result, MyCardActivity.class);
        assertEquals(1, rows(mine, R.id.refreshView));
        row(mine, R.id.refreshView, 0).performClick();
        ShopCardDetailsActivity card = next(mine, ShopCardDetailsActivity.class);
        // Card 1 has one item; tapping its right side shows the item's consume code in a dialog.
        assertEquals(1, ((android.widget.LinearLayout) card.findViewById(R.id.ll_card)).getChildCount());
        ((android.widget.LinearLayout) card.findViewById(R.id.ll_card)).getChildAt(0).findViewById(R.id.rl_right).performClick();
        String code = StandIn.records("union_orders").get(0).getJSONArray("shop_vip_sku_info").getJSONObject(0).getString("consume_code");
        // The dialog groups the code with spaces, which are stripped before comparing.
        assertEquals(code, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString().replace(" ", ""));
        assertTrue(code.startsWith("8089"));

        // the merchant writes the item off twice: 4 of its 10 uses, then the 6 left, which ends it
        click(mine, R.id.tv_use);
        // Before any write-off, the used tab is empty.
        assertEquals(0, rows(mine, R.id.refreshView));
        // Each pair is the remaining count shown and the uses to write off: 10 left and 4 used,
        // then 6 left and 6 used. 4 + 6 = 10 ends the item.
        for (String[] use : new String[][]{{"x10", "4"}, {"x6", "6"}}) {
            CodeWrieOffActivity writeOff = lookUp(code);
            assertEquals("招牌面", ((TextView) writeOff.findViewById(R.id.tv_goodsName)).getText().toString());
            assertEquals(use[0], ((TextView) writeOff.findViewById(R.id.tv_goodsNum)).getText().toString());
            click(writeOff, R.id.tv_submit);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(use[1]);
            confirmDialog();
            // After a write-off, the submit button reads 返回.
            assertEquals("返回", ((TextView) writeOff.findViewById(R.id.tv_submit)).getText().toString());
        }
        click(mine, R.id.tv_use);
        // With all 10 uses gone, the card moves to the used tab.
        assertEquals(1, rows(mine, R.id.refreshView));
        MerchantInfoActivity centre = open(MerchantInfoActivity.class, "merchantId", "1");
        click(centre, R.id.rl_card_goods);
        UsedCardGoodsActivity used = next(centre, UsedCardGoodsActivity.class);
        // One row for each of the two write-offs.
        assertEquals(2, rows(used, R.id.refreshView));
        assertEquals("券码：" + code, ((TextView) row(used, R.id.refreshView, 1).findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void consumeCodeIsRedeemedOnce() {
        // StandIn.add returns the new record's id, which is used below to find the order.
        String id = StandIn.add("union_orders", "{\"order_sn\":\"77\",\"shop_id\":\"1\",\"product_name\":\"双人套餐\",\"mobile\":\"13800000000\","
                + "\"order_money\":\"29.90\",\"payment_money\":\"29.90\",\"actual_integral\":\"0\",\"product_cnt\":\"1\","
                + "\"order_status\":0,\"consume_code\":\"8088000000000077\",\"create_time\":\"1765700000\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeWrieOffActivity.class)
                .putExtra("ShopId", "1").putExtra("ConsumptionType", 0).putExtra("ConsumptionCode", "8088000000000077");
        CodeWrieOffActivity writeOff = Robolectric.buildActivity(CodeWrieOffActivity.class, intent).setup().get();
        StandIn.idle();
        assertEquals("双人套餐", ((TextView) writeOff.findViewById(R.id.tv_name)).getText().toString());
        // create_time is in seconds; times 1000 gives the milliseconds that long2Str formats.
        assertEquals(com.pelbelia.common.custom.DateFormatUtils.long2Str(1765700000000L, true), ((TextView) writeOff.findViewById(R.id.tv_pay_time)).getText().toString());
        click(writeOff, R.id.tv_submit);
        for (JSONObject order : StandIn.records("union_orders")) {
            if (order.getString("id").equals(id)) {
                // Redeeming sets order_status to 1.
                assertEquals("1", order.getString("order_status"));
            }
        }
        assertEquals("返回", ((TextView) writeOff.findViewById(R.id.tv_submit)).getText().toString());

        CodeWrieOffActivity again = Robolectric.buildActivity(CodeWrieOffActivity.class, intent).setup().get();
        StandIn.idle();
        // A code already redeemed finds no order, so the order block stays hidden and the input
        // stays empty.
        assertEquals(View.GONE, again.findViewById(R.id.rl_order).getVisibility());
        assertEquals("", ((EditText) again.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void collectionAmountIsInTheQrCode() throws Exception {
        CollectMoneyActivity collect = open(CollectMoneyActivity.class, "ShopId", "1", "ShopImg", "");
        click(collect, R.id.tv_btn);
        SetCollectMoneyActivity set = next(collect, SetCollectMoneyActivity.class);
        ((EditText) set.findViewById(R.id.et_money)).setText("20");
        click(set, R.id.tv_submit);
        assertTrue(set.isFinishing());
        // Hands SetCollectMoneyActivity's result back to the collect screen by hand.
        shadowOf(collect).receiveResult(shadowOf(collect).getNextStartedActivityForResult().intent,
                shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("¥ 20", ((TextView) collect.findViewById(R.id.tv_money)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) collect.findViewById(R.id.img_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // ZXing decodes the QR bitmap from its ARGB pixels.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The last collect_codes record is the one made for 20.
        JSONObject code = StandIn.records("collect_codes").get(StandIn.records("collect_codes").size() - 1);
        assertEquals(code.getString("url"), content);
        assertEquals("20", code.getString("money"));
    }

    @Test
    public void merchantBalanceMovesToTheWallet() {
        // the "me" page opens the finance page by its implicit action
        Intent action = new Intent("com.taishihui.tsh.activity.merchantFinance").putExtra("merchantId", "1");
        // Resolves the implicit action through the manifest, so the test fails if no activity
        // declares it.
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(action, 0);
        assertEquals(MerchantFinanceActivity.class.getName(), target.activityInfo.name);
        MerchantFinanceActivity finance = Robolectric.buildActivity(MerchantFinanceActivity.class,
                action.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup().get();
        StandIn.idle();
        // Merchant 1 starts with 88.00.
        assertEquals("88.00", ((TextView) finance.findViewById(R.id.tv_money)).getText().toString());
        click(finance, R.id.ll_wallet);
        confirmDialog();
        // Moving to the wallet empties the merchant balance.
        assertEquals("0", StandIn.records("merchants").get(0).getString("accountmoney"));
        assertEquals("0", ((TextView) finance.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void agentSeesTheMerchantsWhoOpenedHim() throws InterruptedException {
        open(AgentMerchantActivity.class);
        // The logged-in user is no agent yet, so this dialog shows.
        assertEquals("您还没有成为商家经纪人，赶快联系商家加入吧！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<MerchantAgentListActivity> list = Robolectric.buildActivity(MerchantAgentListActivity.class).setup();
        StandIn.idle();
        assertEquals(0, rows(list.get(), R.id.refreshView));
        click(list.get(), R.id.tv_add);
        AddMerchantAgentActivity add = next(list.get(), AddMerchantAgentActivity.class);
        String id = StandIn.add("users", "{\"user_login\":\"13900000009\",\"mobile\":\"13900000009\",\"user_nicename\":\"小王\",\"token\":\"t9\"}");
        EditText search = add.findViewById(R.id.et_search);
        // The search runs on text change; the idle delivers the found user.
        search.setText("13900000009");
        StandIn.idle();
        assertEquals("小王", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
        click(add, R.id.tv_open);
        List<JSONObject> agents = StandIn.records("agents");
        assertEquals(1, agents.size());
        assertEquals(id, agents.get(0).getString("touid"));
        // Searching again after opening shows 已开通.
        search.setText("13900000009");
        StandIn.idle();
        assertEquals("已开通", ((TextView) add.findViewById(R.id.tv_open)).getText().toString());
        list.pause().resume();
        StandIn.idle();
        assertEquals(1, rows(list.get(), R.id.refreshView));
        assertEquals("小王", ((TextView) row(list.get(), R.id.refreshView, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机号: 13900000009", ((TextView) row(list.get(), R.id.refreshView, 0).findViewById(R.id.tv_phone)).getText().toString());

        // Logs in as the new agent, and getBaseInfo refreshes that user's data.
        CommonAppConfig.getInstance().setLoginInfo(id, "t9", true);
        MainHttpUtil.getBaseInfo(null);
        StandIn.idle();
        AgentMerchantActivity agent = open(AgentMerchantActivity.class);
        RecyclerView tabs = agent.findViewById(R.id.rv);
        // Measures and lays the tab list out at 1000 × 200 so its rows get bound.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1000, 200);
        assertEquals("老街面馆", ((TextView) agent.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, rows(agent, R.id.refreshView));
        row(agent, R.id.refreshView, 0).performClick();
        ShopCardDetailsActivity card = next(agent, ShopCardDetailsActivity.class);
        tap(card, R.id.tv_buy);
        // Buying as an agent opens the share dialog, whose image is the card's url.
        ShopCardShareDialog share = (ShopCardShareDialog) card.getSupportFragmentManager().findFragmentByTag("ShopCardShareDialog");
        assertEquals(StandIn.records("cards").get(0).getString("url"), ReflectionHelpers.getField(share, "shareImg"));
    }

    @Test
    public void settleInNeedsProtocolCategoryAndShopPictureThenIsPending() throws Exception {
        // User 2, with a saved draft of shop details.
        CommonAppConfig.getInstance().setLoginInfo("2", "seedtoken0002", true);
        AppTypeConfig.writeMerchantInfo("{\"type\":0,\"shop_name\":\"小李烧烤\",\"shop_mobile\":\"13900000002\","
                + "\"shop_address\":\"西湖大道8号\",\"area\":\"330106\"}");
        MerchantJoinActivity join = open(MerchantJoinActivity.class);
        // The first tap leaves the agreement unticked, so submitting asks for it; the second tap
        // ticks it again.
        tap(join, R.id.img_check);
        tap(join, R.id.tv_submit);
        assertEquals("请同意商家入驻协议", ShadowToast.getTextOfLatestToast());
        tap(join, R.id.img_check);
        tap(join, R.id.tv_submit);
        assertEquals("请选择经营分类", ShadowToast.getTextOfLatestToast());
        tap(join, R.id.rl_type);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.idle();
        assertEquals("美食 烧烤 ", ((TextView) join.findViewById(R.id.tv_type)).getText().toString());
        tap(join, R.id.tv_submit);
        assertEquals("请上传门头图", ShadowToast.getTextOfLatestToast());
        // Nothing is submitted until every check passes.
        assertEquals(0, StandIn.records("merchant_applies").size());

        // A 40 × 40 PNG, written to the cache directory as the storefront picture.
        File picture = new File(join.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(join, R.id.img_shop);
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath())));
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Waits up to 200 × 20 ms, about 4 s, for the background upload to reach StandIn.
        for (int i = 0; i < 200 && StandIn.records("uploads").isEmpty(); i++) {
            Thread.sleep(20);
            StandIn.idle();
        }
        tap(join, R.id.tv_submit);
        List<JSONObject> applies = StandIn.records("merchant_applies");
        assertEquals(1, applies.size());
        assertEquals("小李烧烤", applies.get(0).getString("shop_name"));
        // 102 is the category picked above.
        assertEquals("102", applies.get(0).getString("business_category_id"));
        assertEquals("0", applies.get(0).getString("status"));
        assertTrue(join.isFinishing());

        // the "me" page's settle-in entry now tells of the waiting application, then of its refusal
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idle();
        View settleIn = MainTabsTest.tab(main, R.id.btn_me).findViewById(R.id.rl_settleIn);
        settleIn.performClick();
        StandIn.idle();
        // While the application is pending, the entry only shows this toast.
        assertEquals("入驻申请审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // Status 2 makes the entry offer to apply again, and confirming starts
        // MerchantJoinActivity.
        StandIn.set("merchant_applies", applies.get(0).getString("id"), "{\"status\":2}");
        settleIn.performClick();
        StandIn.idle();
        confirmDialog();
        assertEquals(MerchantJoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes a 40 × 40 PNG to the activity's cache directory under the given name.
     */
    private static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits up to 300 × 20 ms, about 6 s, for the given number of uploads. The last idle handles
     * the final upload's answer even when the count was reached at once.
     */
    private static void waitForUploads(int count) throws InterruptedException {
        for (int i = 0; i < 300 && StandIn.records("uploads").size() < count; i++) {
            Thread.sleep(20);
            StandIn.idle();
        }
        StandIn.idle();
    }

    @Test
    public void activityIsPublishedListedAndEdited() throws Exception {
        ActUploadActivity upload = open(ActUploadActivity.class);
        // the picture picker's answers for the main grid (17) and the detail grid (18)
        upload.onActivityResult(17, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture(upload, "main.png").getPath()))));
        upload.onActivityResult(18, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture(upload, "detail.png").getPath()))));
        // Both pictures must be uploaded before submitting.
        waitForUploads(2);
        ((EditText) upload.findViewById(R.id.et_name)).setText("周末烤肉");
        ((EditText) upload.findViewById(R.id.et_price)).setText("66");
        ((EditText) upload.findViewById(R.id.et_stock)).setText("30");
        click(upload, R.id.tv_submit);
        // Index 2 because two acts already exist, which makes three on the list.
        JSONObject act = StandIn.records("acts").get(2);
        assertEquals("周末烤肉", act.getString("product_name"));
        assertEquals("30", act.getString("current_cnt"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class).putExtra("res", 1);
        ActListActivity list = Robolectric.buildActivity(ActListActivity.class, intent).setup().get();
        StandIn.idle();
        assertEquals(3, rows(list, R.id.refreshView));

        // Opening with productId edits act 1 in place, so the count stays 3.
        ActUploadActivity edit = open(ActUploadActivity.class, "productId", "1");
        assertEquals("双人套餐", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_price)).setText("25");
        click(edit, R.id.tv_submit);
        assertEquals("25", StandIn.records("acts").get(0).getString("price"));
        assertEquals(3, StandIn.records("acts").size());
    }

    @Test
    public void merchantRenamesTheShopChangesItsLogoAndHoursSeenOnTheShopPage() throws Exception {
        MerchantInfoActivity centre = open(MerchantInfoActivity.class, "merchantId", "1");
        assertEquals("老街面馆", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        click(centre, R.id.tv_update);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("老街面馆二号店");
        rename.findViewById(R.id.tv_submit).performClick();
        StandIn.idle();
        click(centre, R.id.rl_open_time);
        Dialog hours = ShadowDialog.getLatestDialog();
        ((EditText) hours.findViewById(R.id.et_input)).setText("10:00-22:00");
        confirmDialog();
        assertEquals("10:00-22:00", ((TextView) centre.findViewById(R.id.tv_open_time)).getText().toString());
        // tap() waits past the half second after the hours dialog's click.
        tap(centre, R.id.img_logo);
        Intent toLogo = shadowOf(centre).getNextStartedActivityForResult().intent;
        UserBackgroundImgActivity logo = Robolectric.buildActivity(UserBackgroundImgActivity.class, toLogo).setup().get();
        click(logo, R.id.tv_up);
        shadowOf(logo).receiveResult(shadowOf(logo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture(logo, "logo.png").getPath()))));
        // Waits up to about 4 s for the upload to finish and the logo screen to close.
        for (int i = 0; i < 200 && !logo.isFinishing(); i++) {
            Thread.sleep(20);
            StandIn.idle();
        }

        click(centre, R.id.rl_merchant_details);
        MerchantDetails2Activity page = next(centre, MerchantDetails2Activity.class);
        assertEquals("老街面馆二号店", ((TextView) page.findViewById(R.id.tv_shopName)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_openTime)).getText().toString().contains("10:00-22:00"));
        // The stored logo points to the uploaded file.
        assertTrue(StandIn.records("merchants").get(0).getString("shop_picture").contains("/upload/"));
    }
}
