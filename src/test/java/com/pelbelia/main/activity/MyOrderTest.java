/*
 * Checks that the O2O tab of MyOrderActivity splits voucher orders by order_status. Two orders
 * that differ only in status are added, the O2O tab is opened, and the test expects the unused
 * order alone in the list. Tapping the used filter must then show the other order alone. o2oList
 * re-reads the RecyclerView after every reload and forces a layout so that its rows exist as child
 * views.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.R;
import com.pelbelia.test.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelbelia.main.live.MallOrderTest.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * Takes the second ViewPager page, which holds the O2O list, and returns its RecyclerView
     * after a forced layout.
     */
    private static RecyclerView o2oList(MyOrderActivity a) {
        View page = ((android.view.ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(1);
        RecyclerView rv = ((CommonRefreshView) page.findViewById(R.id.refreshView)).getRecyclerView();
        // A RecyclerView makes child views only during layout. Without these two calls
        // getChildAt(0) would return null in the tests.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void theO2oPageListsVoucherOrdersByState() {
        StandIn.start();
        String uid = StandIn.login();
        // The fields both orders share. Only order_id and order_status are appended per row below.
        String row = "\"uid\":\"" + uid + "\",\"shop_name\":\"茶馆\",\"product_name\":\"双人茶位\",\"pic_url\":\"\",\"create_time\":\"2026-12-01\","
                + "\"product_cnt\":\"1\",\"payment_money\":\"50\",\"actual_integral\":\"0\",\"business_category_id\":1,\"is_discuss\":0";
        // Status 0 is the order expected under 未使用 and status 1 the one expected under 已使用.
        StandIn.add("union_orders", "{" + row + ",\"order_id\":\"1\",\"order_status\":0}");
        StandIn.add("union_orders", "{" + row + ",\"order_id\":\"2\",\"order_status\":1}");

        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("userType", 2).putExtra("O2oOrderType", 0));
        a.findViewById(R.id.tv_o2o).performClick();
        StandIn.idle();
        assertEquals("评价", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        // Only one of the two rows may appear, so the list is filtered by status and does not show
        // everything.
        RecyclerView rv = o2oList(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("未使用", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        ((android.view.ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.tv_use).performClick();
        StandIn.idle();
        // The list is looked up and laid out again because the click reloaded its data.
        rv = o2oList(a);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("已使用", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
    }
}
