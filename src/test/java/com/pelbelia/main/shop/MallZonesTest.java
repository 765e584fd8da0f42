/*
 * Robolectric tests walk the mall's zone screens against the StandIn server, logged in as its seed
 * user. Each test opens an activity through MallOrderTest.open and follows the intent it starts to
 * the next screen. It then checks texts on screen and the records the server keeps. Purchases run
 * through MallOrderTest.buy and submit, and the users record's integral and account_money show
 * what was charged. Small helpers read a TextView by id, find the first TextView in a view tree,
 * and force a RecyclerView to lay out so its rows exist as children.
 */
package com.pelbelia.main.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.WineRegionActivity;
import com.pelbelia.main.live.DiamondsActivity;
import com.pelbelia.main.live.DiamondsRightsActivity;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.MallOrderTest;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.marketing.SecKillActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelbelia.main.live.MallOrderTest.click;
import static com.pelbelia.main.live.MallOrderTest.list;
import static com.pelbelia.main.live.MallOrderTest.open;
import static com.pelbelia.main.live.MallOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall's zones: reviews, points mall, flash sale, promotion page, diamond goods and rights.
 */
@RunWith(RobolectricTestRunner.class)
public class MallZonesTest {

    /**
     * Runs before every test, so each one starts from freshly reloaded server data and a logged-in
     * seed user.
     */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, or with a NullPointerException
     * if it is absent.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order: returns the view itself when it is a TextView, otherwise
     * the first TextView found under it, and null when there is none.
     */
    private static TextView firstText(android.view.View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        // The instanceof check in the loop condition ends the loop at once for a leaf that is not
        // a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * A RecyclerView creates its row views only during layout. Measuring with spec 0 (UNSPECIFIED)
     * and laying out into a 1000 by 2000 box makes the visible rows exist, so getChildAt can reach
     * them.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void listAGoodsReviews() {
        GoodsInfoActivity goods = open(GoodsInfoActivity.class, new Intent().putExtra("productId", "7"));
        // The review tab's label carries the review count of product 7.
        assertEquals("评价(2)", text(goods.getWindow().getDecorView(), R.id.tv_evaluate));
        click(goods, R.id.tv_all);
        // The click only records an intent, which is then launched here as the next screen.
        GoodsEvaluateListActivity reviews = open(GoodsEvaluateListActivity.class, shadowOf(goods).getNextStartedActivity());
        // The chips under ll_1 are review filters, and chip 1 shows the middle-rating count.
        LinearLayout chips = reviews.findViewById(R.id.ll_1);
        assertEquals("中评(1)", ((TextView) chips.getChildAt(1)).getText().toString());
        // Row 1 of the laid-out list is the second review, whose content is "一般".
        RecyclerView rv = laidOut(reviews.findViewById(R.id.rv));
        assertEquals("一般", text(rv.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void thePointsMallListsGoodsByCategoryAndOpensOne() {
        // Stores two categories before the mall opens, so the type grid is built from them.
        AppTypeConfig.writeShopTypes("[{\"category_id\":\"2\",\"category_name\":\"酒水饮料\"},{\"category_id\":\"3\",\"category_name\":\"生鲜果蔬\"}]");
        PointsMallActivity mall = open(PointsMallActivity.class, new Intent());
        assertEquals(2, list(mall).getAdapter().getItemCount());
        GridView types = mall.findViewById(R.id.gv_type);
        // Clicks the grid's cell at position 1 the way a user tap would, and the list then narrows
        // to one good once the server answers.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        StandIn.idle();
        assertEquals(1, list(mall).getAdapter().getItemCount());
        click(mall, R.id.gv_type);
        row(mall, 0).performClick();
        GoodsInfoActivity goods = open(GoodsInfoActivity.class, shadowOf(mall).getNextStartedActivity());
        assertEquals("积分好礼 果篮", text(goods.getWindow().getDecorView(), R.id.textv_product_name));
        assertEquals("200.0白积分 + ", text(goods.getWindow().getDecorView(), R.id.tv_points));
        // Bought with 200 of the user's 300 points and ¥10 from the balance.
        StandIn.set("users", "1", "{\"integral\":\"300\"}");
        // Worked example: 200 points of the user's 300 plus ¥10 in cash pay for one unit.
        GoodsPayInfoActivity checkout = MallOrderTest.buy(goods, 1);
        assertEquals("200.0白积分 + ¥10.00", text(checkout.getWindow().getDecorView(), R.id.tv_count_money));
        click(MallOrderTest.submit(checkout), R.id.tv_pay);
        // 300 − 200 leaves 100 points on the server.
        assertEquals("100.0", StandIn.records("users").get(0).getString("integral"));
        // The ¥10 cash part comes off account_money.
        assertEquals("90.00", StandIn.records("users").get(0).getString("account_money"));
    }

    @Test
    public void tooFewPointsAreAllSpentAndTheRestPaidInCash() {
        // Only the balance is set here; the points shown below are what the user already holds.
        StandIn.set("users", "1", "{\"account_money\":\"200.00\"}");
        GoodsPayInfoActivity checkout = MallOrderTest.buy(open(GoodsInfoActivity.class, new Intent().putExtra("productId", "9")), 1);
        // Product 9 needs 200 points and the user holds 50. All 50 are spent and the missing 150
        // are paid 1:1 in cash, so ¥160 is ¥150 plus ¥10.
        assertEquals("50.0白积分 + ¥160.00", text(checkout.getWindow().getDecorView(), R.id.tv_count_pay));
        assertTrue(checkout.findViewById(R.id.tv_hint).isShown());
        // The hint is shown only when points fall short, and it names both the required amount and
        // the shortfall paid in cash.
        assertEquals("您的白积分不足！商品所需白积分200.0，剩余150.00白积分将使用现金等额抵扣", text(checkout.getWindow().getDecorView(), R.id.tv_hint));
        OrderPayActivity pay = MallOrderTest.submit(checkout);
        assertEquals("¥160.00", text(pay.getWindow().getDecorView(), R.id.tv_money));
        click(pay, R.id.tv_pay);
        // Every point is spent, so integral drops to 0.0.
        assertEquals("0.0", StandIn.records("users").get(0).getString("integral"));
        // ¥200.00 − ¥160.00 leaves ¥40.00.
        assertEquals("40.00", StandIn.records("users").get(0).getString("account_money"));
    }

    @Test
    public void theWineZoneShowsItsGoodAndSellsIt() {
        WineRegionActivity wine = open(WineRegionActivity.class, new Intent());
        assertEquals("贺兰山赤霞珠干红 750ml", text(wine.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(android.view.View.VISIBLE, wine.findViewById(R.id.banner).getVisibility());
        // This overload of buy starts from the wine page's own add button, v_add, rather than the
        // usual buy button.
        GoodsPayInfoActivity checkout = MallOrderTest.buy(wine, R.id.v_add, 1);
        assertEquals("¥88.00", text(checkout.getWindow().getDecorView(), R.id.tv_pay_money));
        click(MallOrderTest.submit(checkout), R.id.tv_pay);
        // The order saved on the server is for product 16 with order type 1.
        assertEquals("16", MallOrderTest.order().getString("product_id"));
        assertEquals(1, MallOrderTest.order().getIntValue("type"));
        // ¥88 comes off account_money, leaving ¥12.00.
        assertEquals("12.00", StandIn.records("users").get(0).getString("account_money"));
    }

    @Test
    public void aFlashSaleListsItsSessionsAndEachSessionsGoods() throws Exception {
        SecKillActivity sale = open(SecKillActivity.class, new Intent());
        // Two sessions head the screen, and the first one is selected when the screen opens.
        RecyclerView sessions = laidOut(sale.findViewById(R.id.rv));
        assertEquals(2, sessions.getAdapter().getItemCount());
        assertEquals("距离本场结束", text(sale.getWindow().getDecorView(), R.id.tv_state));
        assertEquals("高山绿茶 250g", text(row(sale, 0), R.id.goodsName));
        // A goods row opens the goods page with the activity id 21 passed as ActId.
        row(sale, 0).performClick();
        Intent goods = shadowOf(sale).getNextStartedActivity();
        assertEquals("21", goods.getStringExtra("ActId"));

        Thread.sleep(510); // canClick lets one click through every 500 ms
        // Lays the list out again so child 1 is a bound session view before it is clicked.
        laidOut(sessions);
        // Taps the second session's first text view, which switches the screen to that session.
        firstText(sessions.getChildAt(1)).performClick();
        StandIn.idle();
        // The second session has not begun, so the countdown label changes to time-until-start and
        // the list shows that session's goods.
        assertEquals("距离本场开始", text(sale.getWindow().getDecorView(), R.id.tv_state));
        assertEquals("积分好礼 果篮", text(row(sale, 0), R.id.goodsName));
    }

    @Test
    public void thePromotionPageListsItsGoods() {
        // ActType 1 selects the flash-sale promotion, titled "限时抢购".
        ShopActActivity act = open(ShopActActivity.class, new Intent().putExtra("ActType", 1));
        assertEquals("限时抢购", text(act.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("距结束", text(act.getWindow().getDecorView(), R.id.tv_content));
        LinearLayout goods = act.findViewById(R.id.ll_root);
        assertEquals(1, goods.getChildCount());
        assertEquals("高山绿茶 250g", text(goods.getChildAt(0), R.id.tv_name));
        // The back button finishes the page.
        act.findViewById(R.id.btn_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void diamondGoodsAndMyRightsList() {
        DiamondsActivity zone = open(DiamondsActivity.class, new Intent().putExtra("Type", 1));
        // The list lives inside a CommonRefreshView, so its RecyclerView is fetched and laid out
        // before rows are read.
        RecyclerView rv = laidOut(((com.pelbelia.common.custom.CommonRefreshView) zone.findViewById(R.id.recyclerView)).getRecyclerView());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("钻石会员礼包", text(rv.getChildAt(0), R.id.tv_name));

        DiamondsRightsActivity rights = open(DiamondsRightsActivity.class, new Intent());
        rv = laidOut(((com.pelbelia.common.custom.CommonRefreshView) rights.findViewById(R.id.recyclerView)).getRecyclerView());
        assertEquals("订单编号：H1001", text(rv.getChildAt(0), R.id.tv_order));
        // The tv_zs tab reloads the list with the other kind of rights order, so it is fetched and
        // laid out again.
        click(rights, R.id.tv_zs);
        rv = laidOut(((com.pelbelia.common.custom.CommonRefreshView) rights.findViewById(R.id.recyclerView)).getRecyclerView());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("订单编号：D2001", text(rv.getChildAt(0), R.id.tv_order));
    }
}
