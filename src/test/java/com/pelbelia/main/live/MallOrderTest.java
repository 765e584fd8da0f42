package com.pelbelia.main.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.R;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.live.goods.OrderPaySuccessActivity;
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

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        StandIn.idle();
        return a;
    }

    static void click(Activity a, int id) {
        try {
            Thread.sleep(510); // AbsActivity.canClick lets one click through every 500 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        StandIn.idle();
    }

    static RecyclerView list(Activity a) {
        return ((CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
    }

    /** Opens product 7, buys one of its first SKU, picks an address and submits; returns the pay screen. */
    static OrderPayActivity checkout() {
        GoodsInfoActivity goods = open(GoodsInfoActivity.class, new Intent().putExtra("productId", "7"));
        assertEquals("高山绿茶 250g", ((TextView) goods.findViewById(R.id.textv_product_name)).getText().toString());
        click(goods, R.id.tv_buy);
        Dialog sku = ShadowDialog.getLatestDialog();
        ((ViewGroup) sku.findViewById(R.id.ll_sku)).getChildAt(0).performClick();
        sku.findViewById(R.id.btn_submit).performClick();
        Intent payInfo = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsPayInfoActivity.class.getName(), payInfo.getComponent().getClassName());
        assertEquals("11", payInfo.getStringExtra("productId"));

        GoodsPayInfoActivity checkout = open(GoodsPayInfoActivity.class, payInfo);
        click(checkout, R.id.rl_address);
        Intent addAddress = shadowOf(checkout).getNextStartedActivity();
        shadowOf(checkout).receiveResult(addAddress, Activity.RESULT_OK, new Intent().putExtra("AddressId", "5")
                .putExtra("Name", "张三").putExtra("Phone", "13911112222").putExtra("Address", "人民路1号"));
        StandIn.idle();
        click(checkout, R.id.tv_submit);
        Intent pay = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        return open(OrderPayActivity.class, pay);
    }

    static JSONObject order() {
        List<JSONObject> orders = StandIn.records("orders");
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    @Test
    public void buyWithTheBalanceAndSeeTheOrderToSend() {
        OrderPayActivity pay = checkout();
        assertEquals("¥99.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        click(pay, R.id.tv_pay);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("5", order().getString("address_id"));
        assertEquals(1, order().getIntValue("type"));

        GoodsOrderActivity orders = open(GoodsOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("orderType", 1));
        RecyclerView rv = list(orders);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals("待发货", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());
    }

    @Test
    public void aThirdPartyPaymentLeavesTheOrderUnpaid() {
        OrderPayActivity pay = checkout();
        click(pay, R.id.tv_pay_ali);
        click(pay, R.id.tv_pay);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("支付未完成"));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals(0, order().getIntValue("type"));
    }
}
