/*
 * Runs the customer side of the union screens under Robolectric and holds the helpers that
 * UnionMerchantTest imports. open builds a screen from string extras, and next builds whichever
 * screen the previous one launched after checking its class. click and confirmDialog press views,
 * and row and rows read list content; every action ends with StandIn.idle(). Each test starts
 * StandIn, signs in only when its flow needs a user, and compares what the screens show with
 * StandIn's records.
 */
package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.live.MallOrderTest;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer side of the nearby merchants, each job from the screen a user reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionNearbyTest {

    @Before
    public void setUp() {
        // No login happens here. The category search, shop page, photo and map tests run signed
        // out.
        StandIn.start();
    }

    /**
     * Extras are read as key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key. Every value is put as a String, so screens that read int extras need an intent
     * built by hand.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the screen through create, start and resume. idle then lets its first load
        // reach the views.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.idle();
        return activity;
    }

    /**
     * Counts adapter items rather than laid-out children, so it needs no measure or layout.
     */
    static int rows(Activity activity, int refreshViewId) {
        return ((CommonRefreshView) activity.findViewById(refreshViewId)).getRecyclerView().getAdapter().getItemCount();
    }

    static void confirmDialog() {
        // Works on the most recent dialog only, so call it right after the dialog opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        StandIn.idle();
    }

    static void click(Activity activity, int id) {
        // performClick still goes through any guard inside the listener. A second guarded click
        // within half a second needs a pause first.
        activity.findViewById(id).performClick();
        StandIn.idle();
    }

    @Test
    public void merchantsOfACategoryAreListedAndSearched() {
        MerchantListActivity list = open(MerchantListActivity.class, "TypeId", "1", "TypeName", "美食");
        assertEquals("美食", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, rows(list, R.id.recyclerView));
        EditText search = list.findViewById(R.id.et_search);
        search.setText("没有这家店");
        // Advancing the main looper clock by 1 s runs delayed search work before idle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.idle();
        assertEquals(0, rows(list, R.id.recyclerView));
        search.setText("老街面馆");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.idle();
        assertEquals(1, rows(list, R.id.recyclerView));
        // Category "2" has no merchants.
        assertEquals(0, rows(open(MerchantListActivity.class, "TypeId", "2", "TypeName", "休闲"), R.id.recyclerView));
    }

    @Test
    public void collectedShopIsInMyCollectionsUntilCleared() {
        String uid = StandIn.login();
        MerchantDetails2Activity shop = open(MerchantDetails2Activity.class, "merchantId", "1");
        click(shop, R.id.img_cllo);
        List<JSONObject> collections = StandIn.records("collections");
        assertEquals(1, collections.size());
        assertEquals(uid, collections.get(0).getString("uid"));

        ActCollectionActivity mine = open(ActCollectionActivity.class);
        assertEquals(1, rows(mine, R.id.refreshView));
        // tv_submit asks for confirmation and then clears every collection, emptying both the
        // records and the list.
        click(mine, R.id.tv_submit);
        confirmDialog();
        assertEquals(0, StandIn.records("collections").size());
        assertEquals(0, rows(mine, R.id.refreshView));
    }

    @Test
    public void appointmentIsInBothListsUntilCancelled() {
        StandIn.login();
        MerchantDetails2Activity shop = open(MerchantDetails2Activity.class, "merchantId", "1");
        click(shop, R.id.rl_yuYue);
        AppointmentMerchantActivity book = next(shop, AppointmentMerchantActivity.class);
        ((EditText) book.findViewById(R.id.et_num)).setText("2");
        ((EditText) book.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) book.findViewById(R.id.tv_time)).setText("2026-12-20 18:00");
        click(book, R.id.tv_submit);
        List<JSONObject> appointments = StandIn.records("appointments");
        assertEquals(1, appointments.size());
        assertEquals("1", appointments.get(0).getString("shop_id"));

        MerchantAppointmentListActivity shopSide = open(MerchantAppointmentListActivity.class, "isMerchant", "1");
        assertEquals(1, rows(shopSide, R.id.refreshView));
        MerchantAppointmentListActivity userSide = open(MerchantAppointmentListActivity.class, "isMerchant", "0");
        assertEquals(1, rows(userSide, R.id.refreshView));
        android.support.v7.widget.RecyclerView rv = ((CommonRefreshView) userSide.findViewById(R.id.refreshView)).getRecyclerView();
        // measure(0, 0) uses unspecified specs. layout then gives the list 1000×2000 so row 0
        // exists as a child.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Tapping the row opens a dialog. Its cancel button sets the appointment's state to "2".
        rv.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        StandIn.idle();
        assertEquals("2", StandIn.records("appointments").get(0).getString("state"));

        // is_subscribe 0 switches appointments off, so the tap shows a toast and starts nothing.
        StandIn.set("merchants", "1", "{\"is_subscribe\":0}");
        MerchantDetails2Activity closed = open(MerchantDetails2Activity.class, "merchantId", "1");
        click(closed, R.id.rl_yuYue);
        assertEquals("商家暂未开启预约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void billStaysUnpaidByThirdPartyAndPaidFromTheBalanceIsInMyO2oOrders() {
        StandIn.login();
        MerchantDetails2Activity shop = open(MerchantDetails2Activity.class, "merchantId", "1");
        click(shop, R.id.rl_buy);
        UnionPayActivity pay = next(shop, UnionPayActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.et_money).getVisibility());
        ((EditText) pay.findViewById(R.id.et_money)).setText("20");
        // With ll_ali chosen, the order is stored with status "-1" and no result screen starts.
        click(pay, R.id.ll_ali);
        click(pay, R.id.tv_pay);
        JSONObject order = StandIn.records("union_orders").get(0);
        assertEquals("-1", order.getString("order_status"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        click(pay, R.id.ll_balance);
        MallOrderTest.click(pay, R.id.tv_pay);
        next(pay, UnionPayResultActivity.class);
        // The balance payment adds record 1. The unpaid order stays at index 0.
        String code = StandIn.records("union_orders").get(1).getString("consume_code");
        MyOrderActivity mine = MallOrderTest.open(MyOrderActivity.class, new Intent().putExtra("userType", 2));
        click(mine, R.id.tv_o2o);
        // O2O orders sit on ViewPager page 1. Only the paid order is listed.
        RecyclerView list = ((CommonRefreshView) ((ViewGroup) mine.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.refreshView)).getRecyclerView();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("老街面馆", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        UnionOrderInfoActivity info = next(mine, UnionOrderInfoActivity.class);
        assertEquals(code, ((TextView) info.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("¥ 20", ((TextView) info.findViewById(R.id.tv_pay_money)).getText().toString());
        // The phone number is shown with its middle four digits masked.
        assertEquals("138****0000", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        // pay_time is stored in seconds, so it is multiplied by 1000 for long2Str.
        assertEquals(DateFormatUtils.long2Str(StandIn.records("union_orders").get(1).getLongValue("pay_time") * 1000, true),
                ((TextView) info.findViewById(R.id.tv_pay_time)).getText().toString());
    }

    @Test
    public void shopPhotosAreListed() {
        MerchantDetailsActivity shop = open(MerchantDetailsActivity.class, "merchantId", "1");
        click(shop, R.id.ll_photo_num);
        assertEquals(2, rows(next(shop, ShopPhotoActivity.class), R.id.refreshView));
    }

    static View row(Activity activity, int refreshViewId, int position) {
        // Measures the list at exactly 1000×2000 and lays it out so rows exist as children.
        // position counts laid-out children, so a row that does not fit is null.
        RecyclerView rv = ((CommonRefreshView) activity.findViewById(refreshViewId)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(position);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next started intent and uses it up, so each call matches one launch. The class
        // check fails with a clear message before a wrong screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.idle();
        return activity;
    }

    @Test
    public void activityOfACategoryIsBoughtFromTheBalanceAndItsCodeIsInTheOrder() {
        StandIn.login();
        ActIndexActivity index = open(ActIndexActivity.class);
        GridView categories = index.findViewById(R.id.gridView);
        // The grid holds two categories. Clicking position 0 opens that category's act list.
        assertEquals(2, categories.getAdapter().getCount());
        categories.performItemClick(null, 0, 0);
        ActListActivity list = next(index, ActListActivity.class);
        assertEquals(1, rows(list, R.id.refreshView));
        row(list, R.id.refreshView, 0).performClick();
        ActInfoActivity info = next(list, ActInfoActivity.class);
        assertEquals("双人套餐", ((TextView) info.findViewById(R.id.textv_product_name)).getText().toString());
        click(info, R.id.tv_buy);
        UnionPayActivity pay = next(info, UnionPayActivity.class);
        assertEquals("¥29.90", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        click(pay, R.id.tv_pay);
        JSONObject order = StandIn.records("union_orders").get(0);
        assertEquals("0", order.getString("order_status"));
        // The user's account_money drops by the price: 70.10 + 29.90 = 100.00 before the purchase.
        assertEquals("70.10", StandIn.records("users").get(0).getString("account_money"));
        String code = order.getString("consume_code");
        assertEquals(16, code.length());
        next(pay, UnionPayResultActivity.class);

        // IsUser is an int, so this intent cannot come from open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantOrderListActivity.class).putExtra("IsUser", 1);
        MerchantOrderListActivity orders = Robolectric.buildActivity(MerchantOrderListActivity.class, intent).setup().get();
        StandIn.idle();
        // On an unused order, the right-hand button opens a dialog with its code.
        row(orders, R.id.refreshView, 0).findViewById(R.id.tv_btn_right).performClick();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_code);
        assertEquals(code, shown.getText().toString().replace(" ", ""));
    }

    @Test
    public void reviewOfAUsedOrderIsInTheShopsList() {
        StandIn.login();
        // order_status 1 with is_discuss 0 makes the right-hand button open the review screen.
        StandIn.add("union_orders", "{\"uid\":\"1\",\"order_id\":\"9\",\"shop_id\":\"1\",\"product_id\":\"1\",\"product_name\":\"双人套餐\","
                + "\"price\":\"29.90\",\"market_selling\":\"59.80\",\"avg_cost\":\"45\",\"imgs\":[],\"create_time\":\"1765700000\",\"product_cnt\":\"1\",\"payment_money\":\"29.90\",\"integral\":\"0\",\"actual_integral\":\"0\","
                + "\"order_status\":1,\"is_discuss\":0,\"consume_code\":\"8088000000000009\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantOrderListActivity.class).putExtra("IsUser", 1);
        MerchantOrderListActivity orders = Robolectric.buildActivity(MerchantOrderListActivity.class, intent).setup().get();
        StandIn.idle();
        row(orders, R.id.refreshView, 0).findViewById(R.id.tv_btn_right).performClick();
        SendUnionEvaActivity send = next(orders, SendUnionEvaActivity.class);
        ((EditText) send.findViewById(R.id.et_input)).setText("味道不错");
        click(send, R.id.tv_submit);
        assertEquals(1, StandIn.records("union_evaluates").size());
        UnionEvaListActivity shopList = open(UnionEvaListActivity.class, "UserType", "3", "ShopId", "1");
        assertEquals(1, rows(shopList, R.id.refreshView));
        assertEquals("味道不错", ((TextView) row(shopList, R.id.refreshView, 0).findViewById(R.id.tv_content)).getText().toString());
        // addtime is in seconds. The same date must appear in both lists, where this review is row
        // 1 of UnionEvaActivity.
        String date = DateFormatUtils.long2Str(StandIn.records("union_evaluates").get(0).getLongValue("addtime") * 1000, false);
        assertEquals(date, ((TextView) row(shopList, R.id.refreshView, 0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(date, ((TextView) row(open(UnionEvaActivity.class), R.id.refreshView, 1).findViewById(R.id.tv_time)).getText().toString());

        // A review from user 2 makes the lists differ: the signed-in user's list shows 1 row, the
        // shop's list shows 2.
        StandIn.add("union_evaluates", "{\"uid\":\"2\",\"shop_id\":\"1\",\"avg_cost\":\"45\",\"price\":\"9\",\"market_selling\":\"9\",\"imgs\":[]}");
        MyOrderActivity mine = MallOrderTest.open(MyOrderActivity.class, new Intent().putExtra("userType", 2));
        click(mine, R.id.tv_o2o);
        click(mine, R.id.tv_right);
        UnionEvaListActivity myList = next(mine, UnionEvaListActivity.class);
        assertEquals(1, rows(myList, R.id.refreshView));
        assertEquals("味道不错", ((TextView) row(myList, R.id.refreshView, 0).findViewById(R.id.tv_content)).getText().toString());
        MyOrderActivity shopOrders = MallOrderTest.open(MyOrderActivity.class, new Intent().putExtra("userType", 1));
        click(shopOrders, R.id.tv_o2o);
        click(shopOrders, R.id.tv_right);
        assertEquals(2, rows(next(shopOrders, UnionEvaListActivity.class), R.id.refreshView));

        // A second order from user 2 becomes row 1 of the shop's order list.
        StandIn.add("union_orders", "{\"uid\":\"2\",\"shop_id\":\"1\",\"user_nicename\":\"小李\",\"create_time\":\"1765800000\",\"product_cnt\":\"1\","
                + "\"payment_money\":\"9\",\"actual_integral\":\"0\",\"order_status\":0}");
        MerchantOrderListActivity shopSide = open(MerchantOrderListActivity.class);
        assertEquals(2, rows(shopSide, R.id.refreshView));
        assertEquals("小李", ((TextView) row(shopSide, R.id.refreshView, 1).findViewById(R.id.tv_name)).getText().toString());
        // create_time 1765800000 in seconds is passed to long2Str as 1765800000000 ms, with true.
        assertEquals("下单时间：" + DateFormatUtils.long2Str(1765800000000L, true),
                ((TextView) row(shopSide, R.id.refreshView, 1).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void shopPageShowsItsCardsActivitiesAndReviews() {
        MerchantDetailsActivity shop = open(MerchantDetailsActivity.class, "merchantId", "1");
        assertEquals("老街面馆", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
        LinearLayout cards = shop.findViewById(R.id.ll_card);
        assertEquals(1, cards.getChildCount());
        assertEquals("十次面卡", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_cardName)).getText().toString());
        // With a single card, the other-cards section stays hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.ll_other_card).getVisibility());
        LinearLayout acts = shop.findViewById(R.id.ll_act);
        assertEquals("双人套餐", ((TextView) acts.getChildAt(0).findViewById(R.id.tv_act_name)).getText().toString());
        LinearLayout reviews = shop.findViewById(R.id.ll_eva);
        assertEquals("面很筋道", ((TextView) reviews.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void merchantTapShowsItsPlaceThroughTheMapAction() {
        UnionMerchantActivity home = open(UnionMerchantActivity.class);
        row(home, R.id.refreshView, 1).performClick();
        Intent navi = shadowOf(home).getNextStartedActivity();
        // A merchant row launches the map by its action. The manifest must resolve that action to
        // MapNaviActivity.
        assertEquals("com.taishihui.tsh.activity.mapNavi", navi.getAction());
        assertEquals(MapNaviActivity.class.getName(), home.getPackageManager().resolveActivity(navi, 0).activityInfo.name);
        MapNaviActivity map = Robolectric.buildActivity(MapNaviActivity.class, navi).setup().get();
        StandIn.idle();
        assertEquals("老街面馆", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
        click(map, R.id.tv_navi);
        // No map app can handle navigation under Robolectric, so the toast reports that none is
        // installed.
        assertEquals("未安装地图应用", ShadowToast.getTextOfLatestToast());
    }
}
