/*
 * Runs the buyer's order path under Robolectric and provides the static helpers that the other
 * mall and after-sale tests import. open builds an activity and idles; click waits out the click
 * throttle before tapping; list and row reach the RecyclerView inside a CommonRefreshView and lay
 * it out so its rows exist. checkout chains buy and submit, going from the product screen to
 * OrderPayActivity. seedOrder writes an order directly in a chosen state, and order reads the
 * single order back.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.evaluate.EvaluateActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.GoodsSendActivity;
import com.pelbelia.main.live.goods.OrderDetailsActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.live.goods.OrderPaySuccessActivity;
import com.pelbelia.main.shop.GoodsEvaluateListActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer's path: a product, its SKU, checkout with an address, payment, and the order lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible. The idle
        // that follows lets queued work run before the caller asserts.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        StandIn.idle();
        return a;
    }

    public static void click(Activity a, int id) {
        try {
            Thread.sleep(510); // AbsActivity.canClick lets one click through every 500 ms
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than going on to a click that the throttle might
            // drop.
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        StandIn.idle();
    }

    public static RecyclerView list(Activity a) {
        // Only works on screens whose R.id.refreshView is a CommonRefreshView; otherwise the cast
        // fails.
        return ((CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
    }

    /** Opens product 7, buys num of its first SKU and submits the checkout; returns the pay screen. */
    static OrderPayActivity checkout(int num) {
        GoodsInfoActivity goods = open(GoodsInfoActivity.class, new Intent().putExtra("productId", "7"));
        assertEquals("高山绿茶 250g", ((TextView) goods.findViewById(R.id.textv_product_name)).getText().toString());
        GoodsPayInfoActivity checkout = buy(goods, num);
        assertEquals("11", checkout.getIntent().getStringExtra("productId"));
        // The price is 99.00 per unit, so num 2 must read ¥198.00.
        assertEquals(String.format("¥%.2f", 99.0 * num), ((TextView) checkout.findViewById(R.id.tv_pay_money)).getText().toString());
        return submit(checkout);
    }

    /** Buys num of the good's first SKU; returns the checkout screen. */
    public static GoodsPayInfoActivity buy(GoodsInfoActivity goods, int num) {
        return buy(goods, R.id.tv_buy, num);
    }

    /** Taps the screen's buy button and buys num of the first SKU of its dialog; returns the checkout screen. */
    public static GoodsPayInfoActivity buy(Activity goods, int button, int num) {
        click(goods, button);
        Dialog sku = ShadowDialog.getLatestDialog();
        ((ViewGroup) sku.findViewById(R.id.ll_sku)).getChildAt(0).performClick();
        for (int i = 1; i < num; i++) {
            sku.findViewById(R.id.btn_plus).performClick();
        }
        sku.findViewById(R.id.btn_submit).performClick();
        Intent payInfo = shadowOf(goods).getNextStartedActivity();
        // The dialog's submit must start GoodsPayInfoActivity; any other screen fails here, before
        // it is opened.
        assertEquals(GoodsPayInfoActivity.class.getName(), payInfo.getComponent().getClassName());
        return open(GoodsPayInfoActivity.class, payInfo);
    }

    /** Picks an address on the checkout and submits it; returns the pay screen. */
    public static OrderPayActivity submit(GoodsPayInfoActivity checkout) {
        click(checkout, R.id.rl_address);
        // The address screen never runs. Its launch intent is answered directly with RESULT_OK,
        // AddressId 5 and a name, phone and street, as if the user had picked that address.
        Intent addAddress = shadowOf(checkout).getNextStartedActivity();
        shadowOf(checkout).receiveResult(addAddress, Activity.RESULT_OK, new Intent().putExtra("AddressId", "5")
                .putExtra("Name", "张三").putExtra("Phone", "13911112222").putExtra("Address", "人民路1号"));
        StandIn.idle();
        click(checkout, R.id.tv_submit);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        return open(OrderPayActivity.class, pay);
    }

    public static JSONObject order() {
        List<JSONObject> orders = StandIn.records("orders");
        // Fails unless exactly one order exists, so a second order made by a screen shows up here.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    @Test
    public void buyWithTheBalanceAndSeeTheOrderToSend() {
        // Address 5 matches the AddressId that submit passes back. The details screen below shows
        // the region and street from this record, not the street from those extras.
        StandIn.add("address", "{\"address_id\":\"5\",\"uid\":\"1\",\"name\":\"张三\",\"mobile\":\"13911112222\",\"address\":\"淮海中路1号\","
                + "\"province_name\":\"上海\",\"city_name\":\"上海\",\"district_name\":\"上海城区\"}");
        OrderPayActivity pay = checkout(1);
        assertEquals("¥99.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        click(pay, R.id.tv_pay);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("5", order().getString("address_id"));
        assertEquals(1, order().getIntValue("type"));
        // Paying from the balance sets type 1 and leaves 1.00 after the 99.00 order.
        assertEquals("1.00", StandIn.records("users").get(0).getString("account_money"));

        // userType 2 is the buyer's side, and orderType 1 is the to-send list, where the paid
        // order shows.
        GoodsOrderActivity orders = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 1));
        assertEquals(1, list(orders).getAdapter().getItemCount());
        assertEquals("待发货", ((TextView) row(orders, 0).findViewById(R.id.tv_order_status)).getText().toString());
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("userType", 2).putExtra("orderId", order().getString("order_id")));
        assertEquals("上海上海上海城区淮海中路1号", ((TextView) details.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void aBalanceShortOfTheOrderIsRefused() {
        // A balance of 50.00 is below the 99.00 total, so the payment is refused with a toast and
        // neither the order type nor the balance changes.
        StandIn.set("users", "1", "{\"account_money\":\"50.00\"}");
        OrderPayActivity pay = checkout(1);
        click(pay, R.id.tv_pay);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order().getIntValue("type"));
        assertEquals("50.00", StandIn.records("users").get(0).getString("account_money"));
    }

    @Test
    public void aThirdPartyPaymentLeavesTheOrderUnpaid() {
        OrderPayActivity pay = checkout(2);
        assertEquals("¥198.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // Choosing the third-party option first sends tv_pay down that route. It opens no new
        // screen, and the order stays at type 0.
        click(pay, R.id.tv_pay_ali);
        click(pay, R.id.tv_pay);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("支付未完成"));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals(0, order().getIntValue("type"));
    }

    /** An order of product 7 by the logged-in user, in the given state. */
    public static String seedOrder(int type) {
        // Copies the first sku record into a new order. It drops the id and sets uid 1, an
        // order_id and order_sn of "100", and the given state in both type and order_status. The
        // tests use 0 for unpaid, 1 for to send, 2 for sent and 3 for received; cancelling gives
        // 4. The id returned is always "100".
        JSONObject o = StandIn.records("sku").get(0);
        o.remove("id");
        o.put("uid", "1");
        o.put("order_id", "100");
        o.put("order_sn", "100");
        o.put("type", type);
        o.put("order_status", type);
        StandIn.add("orders", o.toJSONString());
        return "100";
    }

    public static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        // A RecyclerView has no size until it is measured and laid out. measure(0, 0) passes
        // unspecified specs, and layout gives it 1000 by 2000 pixels so rows get bound. getChildAt
        // only returns attached rows, so a position past what fits returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(position);
    }

    static void confirmDialog() {
        // Taps confirm on whichever dialog was shown last, so it must come right after the tap
        // that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        StandIn.idle();
    }

    @Test
    public void cancelAnUnpaidOrder() {
        seedOrder(0);
        GoodsOrderActivity orders = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 0));
        // Tapping tv_btn1 on an unpaid row and then confirming cancels the order: type becomes 4
        // and the order leaves the unpaid list.
        row(orders, 0).findViewById(R.id.tv_btn1).performClick();
        confirmDialog();
        assertEquals(4, order().getIntValue("type"));
        assertEquals(0, list(orders).getAdapter().getItemCount());
    }

    @Test
    public void theSellerShipsAndTheBuyerConfirmsReceipt() {
        seedOrder(1);
        // userType 1 opens the details from the seller's side, where the second button ships the
        // order.
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("userType", 1).putExtra("orderId", "100"));
        assertEquals("发货", ((TextView) details.findViewById(R.id.tv_btn2)).getText().toString());
        details.findViewById(R.id.tv_btn2).performClick();
        GoodsSendActivity send = open(GoodsSendActivity.class, shadowOf(details).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.et_num)).setText("SF123456");
        click(send, R.id.rl_2);
        // rl_2 opens the courier list in the same screen. Row 0 is the first courier, whose name
        // is stored in company.
        row(send, 0).performClick();
        click(send, R.id.tv_send);
        assertTrue(send.isFinishing());
        assertEquals("SF123456", order().getString("tracking_no"));
        assertEquals("顺丰速运", order().getString("company"));

        GoodsOrderActivity orders = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 2));
        // The buyer confirms receipt from the sent list (orderType 2), which moves the order to
        // type 3.
        row(orders, 0).findViewById(R.id.tv_btn2).performClick();
        confirmDialog();
        assertEquals(3, order().getIntValue("type"));
    }

    @Test
    public void reviewAReceivedOrder() {
        seedOrder(3);
        GoodsOrderActivity orders = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 3));
        row(orders, 0).findViewById(R.id.tv_btn2).performClick();
        Intent review = shadowOf(orders).getNextStartedActivity();
        EvaluateActivity evaluate = open(EvaluateActivity.class, review);
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("很好喝");
        click(evaluate, R.id.tv_submit);
        List<JSONObject> reviews = StandIn.records("evaluates");
        JSONObject saved = reviews.get(reviews.size() - 1);
        assertEquals("100", saved.getString("order_id"));
        assertEquals("7", saved.getString("product_id"));
        assertEquals("很好喝", saved.getString("discuss_content"));
        // No grade is set on the screen, so the stored 5 is its default.
        assertEquals(5, saved.getIntValue("discuss_grade"));
        assertEquals(1, order().getIntValue("is_discuss"));
        RecyclerView list = open(GoodsEvaluateListActivity.class, new Intent().putExtra("productId", "7")).findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The new review is the last record, and the list is expected to show records in the same
        // order, so its last row holds the new text.
        assertEquals("很好喝", ((TextView) list.getChildAt(reviews.size() - 1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theSellersListShowsTheOrdersForTheGoodsItSells() {
        JSONObject buyer = StandIn.records("users").get(1);
        // Switches the login to the second users record before checkout. StandIn.login afterwards
        // returns to the first user for the seller's view.
        CommonAppConfig.getInstance().setLoginInfo(buyer.getString("id"), buyer.getString("token"), true);
        checkout(1); // user 2 buys product 7, which the seed user sells
        StandIn.login();
        MyOrderActivity sales = open(MyOrderActivity.class, new Intent().putExtra("userType", 1).putExtra("O2oOrderType", -1));
        // The sales list sits in the first page of the ViewPager and holds the one order. The same
        // user's buyer list stays empty because the order was placed by the other user.
        View page = ((ViewGroup) sales.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(1, ((CommonRefreshView) page.findViewById(R.id.refreshView)).getRecyclerView().getAdapter().getItemCount());
        GoodsOrderActivity bought = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 0));
        assertEquals(0, list(bought).getAdapter().getItemCount());
    }
}
