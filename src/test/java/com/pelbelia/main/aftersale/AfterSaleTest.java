/*
 * Runs the after-sale screens end to end under Robolectric and checks both the screen text and the
 * records that StandIn.records returns. Each test seeds an order with MallOrderTest.seedOrder and
 * files a request from the buyer's order details through Barter_Activity and
 * Commit_Barter_Activity. It then moves between the buyer's list and the merchant's list, opening
 * Details_Barter_Activity from either one to take the next step. After each step a screen is
 * opened again rather than reused, so its list is built from the records as they stand at that
 * point.
 */
package com.pelbelia.main.aftersale;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;
import com.pelbelia.main.live.MallOrderTest;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsSendActivity;
import com.pelbelia.main.live.goods.OrderDetailsActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelbelia.main.live.MallOrderTest.click;
import static com.pelbelia.main.live.MallOrderTest.list;
import static com.pelbelia.main.live.MallOrderTest.open;
import static com.pelbelia.main.live.MallOrderTest.row;
import static com.pelbelia.main.live.MallOrderTest.seedOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @Before
    public void setUp() {
        // Runs before every test: StandIn starts first, then the user logs in. The order and
        // address the tests add both carry uid 1.
        StandIn.start();
        StandIn.login();
    }

    @Test
    public void askForARefundAndFollowItOnBothSides() {
        // Type 1 is the paid, still-to-send state, as MallOrderTest's own tests show. userType 2
        // opens the details from the buyer's side.
        seedOrder(1);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("userType", 2).putExtra("orderId", "100"));
        details.findViewById(R.id.tv_btn1).performClick();
        Barter_Activity barter = open(Barter_Activity.class, shadowOf(details).getNextStartedActivity());
        // ck_one is the refund-only choice; the second test picks ck_two for a return of the
        // goods.
        barter.findViewById(R.id.ck_one).performClick();
        Commit_Barter_Activity commit = open(Commit_Barter_Activity.class, shadowOf(barter).getNextStartedActivity());
        ((EditText) commit.findViewById(R.id.et_reason)).setText("不想要了");
        click(commit, R.id.tv_submit);
        // Submitting writes one refunds record with state "0" and the whole 99.00 of the seeded
        // order, and it sets is_refund to 1 on the order itself.
        JSONObject refund = StandIn.records("refunds").get(0);
        assertEquals("0", refund.getString("state"));
        assertEquals("99.00", refund.getString("refund_money"));
        assertEquals(1, MallOrderTest.order().getIntValue("is_refund"));

        After_sale_Activity mine = open(After_sale_Activity.class, new Intent());
        assertEquals("申请中", ((TextView) row(mine, 0).findViewById(R.id.tv_after_status)).getText().toString());

        After_sale_merchantActivity shop = open(After_sale_merchantActivity.class, new Intent());
        assertEquals(1, list(shop).getAdapter().getItemCount());
        // The merchant's first row opens the same Details_Barter_Activity that the buyer reaches,
        // but here its second button reads as an agree button.
        row(shop, 0).findViewById(R.id.tv_btn2).performClick();
        Details_Barter_Activity handle = open(Details_Barter_Activity.class, shadowOf(shop).getNextStartedActivity());
        assertEquals("同意", ((TextView) handle.findViewById(R.id.tv_btn2)).getText().toString());
        click(handle, R.id.tv_btn2);
        // For a refund with no return, agreeing alone sets is_examine to 1, and the buyer's list,
        // once opened again, shows the after-sale as finished.
        assertEquals(1, StandIn.records("refunds").get(0).getIntValue("is_examine"));

        mine = open(After_sale_Activity.class, new Intent());
        assertEquals("售后已完成", ((TextView) row(mine, 0).findViewById(R.id.tv_after_status)).getText().toString());
    }

    /**
     * Taps the second button on row 0 of either the buyer's or the merchant's after-sale list and
     * opens the details screen that the tap started. The list must already hold a row at position
     * 0.
     */
    private static Details_Barter_Activity details(android.app.Activity list) {
        row(list, 0).findViewById(R.id.tv_btn2).performClick();
        return open(Details_Barter_Activity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void returnTheGoodsToTheSellersAddressForARefund() {
        seedOrder(2);
        // Address 8 belongs to uid 1 and is the default; it is the one the seller later sends to
        // the buyer.
        StandIn.add("address", "{\"uid\":\"1\",\"address_id\":\"8\",\"name\":\"店主\",\"mobile\":\"13900000000\",\"address\":\"仓库路2号\",\"is_default\":1}");
        OrderDetailsActivity order = open(OrderDetailsActivity.class, new Intent().putExtra("userType", 2).putExtra("orderId", "100"));
        order.findViewById(R.id.tv_btn1).performClick();
        Barter_Activity barter = open(Barter_Activity.class, shadowOf(order).getNextStartedActivity());
        barter.findViewById(R.id.ck_two).performClick();
        Commit_Barter_Activity commit = open(Commit_Barter_Activity.class, shadowOf(barter).getNextStartedActivity());
        ((EditText) commit.findViewById(R.id.et_reason)).setText("尺码不合适");
        click(commit, R.id.tv_submit);

        Details_Barter_Activity seller = details(open(After_sale_merchantActivity.class, new Intent()));
        click(seller, R.id.tv_btn2); // agree
        // Once a return is agreed, the same button now asks the seller to send a return address
        // and leads on to AddressListActivity.
        assertEquals("发送退货地址", ((TextView) seller.findViewById(R.id.tv_btn2)).getText().toString());
        click(seller, R.id.tv_btn2);
        AddressListActivity addresses = open(AddressListActivity.class, shadowOf(seller).getNextStartedActivity());
        row(addresses, 0).performClick();
        // Picking a row raises a confirmation dialog. The refund only carries address_id 8 after
        // the confirm tap and the idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        StandIn.idle();
        assertEquals("8", StandIn.records("refunds").get(0).getString("address_id"));

        Details_Barter_Activity buyer = details(open(After_sale_Activity.class, new Intent()));
        click(buyer, R.id.tv_btn2); // send the goods back
        GoodsSendActivity send = open(GoodsSendActivity.class, shadowOf(buyer).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.et_num)).setText("YT998");
        // rl_2 opens the courier list inside GoodsSendActivity. Row 1 is the second courier, and
        // its name is what the refund stores in company.
        click(send, R.id.rl_2);
        row(send, 1).performClick();
        click(send, R.id.tv_send);
        // Sending the goods back moves is_examine to 5. The seller's confirmation below then moves
        // it to 1, the same end value as in the refund-only case.
        assertEquals(5, StandIn.records("refunds").get(0).getIntValue("is_examine"));
        assertEquals("中通快递", StandIn.records("refunds").get(0).getString("company"));

        seller = details(open(After_sale_merchantActivity.class, new Intent()));
        click(seller, R.id.tv_btn2); // the goods came back
        assertEquals(1, StandIn.records("refunds").get(0).getIntValue("is_examine"));
    }
}
