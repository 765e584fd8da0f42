/*
 * Tests the seller's goods screens from the outside, by driving activities and reading the records
 * StandIn keeps. Helpers from `MallOrderTest` open screens, click views and read rows.
 * `addPicture` waits for a new entry in `uploads`, and `goods` finds a stored good by its id. The
 * tests cover uploading a good and following it through approval to its page and its store,
 * switching a good's status between tabs, deleting an added good, and creating a freight template
 * and then buying under it. Because `canClick` throttles taps, repeated clicks are separated by
 * 510 ms sleeps.
 */
package com.pelbelia.main.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.ListDataDialog;
import com.pelbelia.main.R;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveShopActivity;
import com.pelbelia.main.live.MallOrderTest;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pelbelia.main.live.MallOrderTest.buy;
import static com.pelbelia.main.live.MallOrderTest.click;
import static com.pelbelia.main.live.MallOrderTest.list;
import static com.pelbelia.main.live.MallOrderTest.open;
import static com.pelbelia.main.live.MallOrderTest.row;
import static com.pelbelia.main.live.MallOrderTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's goods: upload, put up and take down, delete, freight templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /**
     * Scans the stored goods in a straight loop and returns null when none has that `product_id`;
     * the delete test relies on that null.
     */
    private static JSONObject goods(String id) {
        for (JSONObject g : StandIn.records("goods")) {
            if (id.equals(g.getString("product_id"))) {
                return g;
            }
        }
        return null;
    }

    /** Taps the "+" cell of an upload grid and answers the picker with one new picture. */
    private static void addPicture(GoodsUploadActivity a, int grid, String name) throws Exception {
        RecyclerView rv = a.findViewById(grid);
        // Without a measure and layout pass the RecyclerView has attached no children, so
        // `getChildAt` would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The last cell is the "+" cell, and tapping its image starts the picker activity for a
        // result.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.img).performClick();
        // A real 40×40 PNG is written so the screen has a readable file to upload.
        File picture = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count taken before the result lets the loop below notice when exactly one more
        // upload record appears.
        int uploads = StandIn.records("uploads").size();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // Waits up to 250 × 20 ms, about 5 seconds, and stops as soon as the count changes; a
        // timeout does not fail here.
        for (int i = 0; i < 250 && StandIn.records("uploads").size() == uploads; i++) {
            Thread.sleep(20);
            StandIn.idle();
        }
    }

    @Test
    public void uploadAGoodWithPicturesAndSeeItInMyShop() throws Exception {
        MyShopGoodsActivity shop = open(MyShopGoodsActivity.class, new Intent());
        click(shop, R.id.tv_up_goods);
        // The upload screen is opened for a result, so the started intent is taken from
        // `getNextStartedActivityForResult`.
        GoodsUploadActivity upload = open(GoodsUploadActivity.class, shadowOf(shop).getNextStartedActivityForResult().intent);
        addPicture(upload, R.id.rv_main, "main.png");
        addPicture(upload, R.id.rv_details, "detail.png");
        ((EditText) upload.findViewById(R.id.et_name)).setText("云南普洱");
        ((EditText) upload.findViewById(R.id.et_price)).setText("128");
        ((EditText) upload.findViewById(R.id.et_stock)).setText("20");
        click(upload, R.id.tv_freight);
        // Answers the freight picker the same way the template screen does, with `FreeId` and
        // `FreeName` extras.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("FreeId", "1").putExtra("FreeName", "全国包邮"));
        click(upload, R.id.tv_submit);
        assertTrue(upload.isFinishing());
        // The newly submitted good is the last record.
        JSONObject saved = StandIn.records("goods").get(StandIn.records("goods").size() - 1);
        assertEquals("云南普洱", saved.getString("product_name"));
        assertEquals("1", saved.getString("freight_id"));
        // Both picture fields hold URLs starting with "http", which shows they were stored as
        // uploaded addresses rather than local file paths.
        assertTrue(saved.getString("img").startsWith("http"));
        assertTrue(saved.getString("detail_img").startsWith("http"));

        // Before approval the new good is listed under the third tab, alone.
        click(shop, R.id.tv_type_3);
        assertEquals(1, list(shop).getAdapter().getItemCount());
        assertEquals("云南普洱", ((TextView) row(shop, 0).findViewById(R.id.tv_name)).getText().toString());

        // The platform approves it: its page shows its picture and its shop, whose storefront sorts and searches it.
        StandIn.set("goods", saved.getString("id"), "{\"audit_status\":1,\"status\":1}");
        // After approval the first tab lists it at row 1, after the good already on sale there.
        click(shop, R.id.tv_type_1);
        Thread.sleep(510); // canClick lets one click through every 500 ms
        row(shop, 1).performClick();
        GoodsInfoActivity page = open(GoodsInfoActivity.class, shadowOf(shop).getNextStartedActivity());
        assertEquals("云南普洱", ((TextView) page.findViewById(R.id.textv_product_name)).getText().toString());
        // The shop count of 2 covers the existing good plus the one just approved.
        assertEquals("在售 2", ((TextView) page.findViewById(R.id.tv_shop_num)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner).getVisibility());
        // Its own SKU (the upload's price and stock) gets it past the buy dialog.
        assertEquals("¥128.00", ((TextView) MallOrderTest.buy(page, 1).findViewById(R.id.tv_pay_money)).getText().toString());
        click(page, R.id.ll_shop);
        LiveShopActivity store = open(LiveShopActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("店铺在售2件商品", ((TextView) store.findViewById(R.id.tv_num_1)).getText().toString());
        // Sorting by price puts the new good at row 0.
        click(store, R.id.rl_price);
        assertEquals("云南普洱", ((TextView) row(store, 0).findViewById(R.id.tv_name)).getText().toString());
        click(store, R.id.tv_search);
        // The search screen is started without a request code here, so its intent comes from
        // `getNextStartedActivity`.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Search", "绿茶"));
        StandIn.idle();
        assertEquals(1, list(store).getAdapter().getItemCount());
        assertEquals("高山绿茶 250g", ((TextView) row(store, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void takeAGoodDownAndPutItUp() throws Exception {
        MyShopGoodsActivity shop = open(MyShopGoodsActivity.class, new Intent());
        // Goods 7 is the only good on the first tab, and its button takes it down.
        assertEquals("下架商品", ((TextView) row(shop, 0).findViewById(R.id.tv_button)).getText().toString());
        row(shop, 0).findViewById(R.id.tv_button).performClick();
        StandIn.idle();
        assertEquals("0", goods("7").getString("status"));
        // Once its status becomes "0", it leaves the first tab's list.
        assertEquals(0, list(shop).getAdapter().getItemCount());

        click(shop, R.id.tv_type_2);
        // On the second tab the same button puts the good back up, setting its status to "1".
        assertEquals("上架商品", ((TextView) row(shop, 0).findViewById(R.id.tv_button)).getText().toString());
        Thread.sleep(510); // canClick lets one click through every 500 ms
        row(shop, 0).findViewById(R.id.tv_button).performClick();
        StandIn.idle();
        assertEquals("1", goods("7").getString("status"));
    }

    @Test
    public void deleteAGoodOfTheCloudWarehouse() throws Exception {
        // This good belongs to user 1 and has `is_push` set, and for it the row button deletes
        // instead of taking down.
        StandIn.add("goods", "{\"product_id\":\"30\",\"uid\":\"1\",\"status\":1,\"is_push\":1,\"product_name\":\"云仓好茶\",\"price\":\"50\"}");
        MyShopGoodsActivity shop = open(MyShopGoodsActivity.class, new Intent());
        // The first tab now shows goods 7 and the added good.
        assertEquals(2, list(shop).getAdapter().getItemCount());
        // a keyword from the search screen lists only the tab's goods whose names hold it; clearing it lists them all
        click(shop, R.id.tv_search);
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("Search", "绿茶"));
        StandIn.idle();
        assertEquals(1, list(shop).getAdapter().getItemCount());
        assertEquals("高山绿茶 250g", ((TextView) row(shop, 0).findViewById(R.id.tv_name)).getText().toString());
        // Clearing the keyword restores the full list without another server answer being awaited.
        click(shop, R.id.img_clear);
        assertEquals(2, list(shop).getAdapter().getItemCount());
        Thread.sleep(510); // canClick lets one click through every 500 ms
        // Row 1 is the added good "30".
        row(shop, 1).findViewById(R.id.tv_button).performClick();
        StandIn.idle();
        assertEquals(null, goods("30"));
        assertEquals(1, list(shop).getAdapter().getItemCount());
    }

    @Test
    public void addAFreightTemplatePickItAndBuyUnderIt() throws Exception {
        FreightTemplateActivity templates = open(FreightTemplateActivity.class, new Intent());
        click(templates, R.id.tv_add);
        AddFreightActivity add = open(AddFreightActivity.class, shadowOf(templates).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_model_name)).setText("江浙沪包邮");
        ((EditText) add.findViewById(R.id.et_mr_num)).setText("1");
        ((EditText) add.findViewById(R.id.et_mr_money)).setText("8");
        ((EditText) add.findViewById(R.id.et_add_num)).setText("1");
        ((EditText) add.findViewById(R.id.et_add_money)).setText("2");
        click(add, R.id.img_condition);
        click(add, R.id.rl_2); // the free-shipping regions, from the provinces fetched on this first launch
        // The region list is a dialog fragment looked up by its tag.
        ListDataDialog regions = (ListDataDialog) add.getSupportFragmentManager().findFragmentByTag("listDataDialog");
        RecyclerView rv = regions.getDialog().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        // The first row is the province whose id is "1", which is then saved as `region2`.
        rv.getChildAt(0).performClick();
        regions.getDialog().findViewById(R.id.tv_confirm).performClick();
        StandIn.idle();
        assertEquals("北京", ((TextView) add.findViewById(R.id.tv_free_region)).getText().toString());
        ((EditText) add.findViewById(R.id.et_free_num)).setText("2");
        // `HOST` is saved so it can be put back after the failed submit; the second submit then
        // reaches the server.
        String host = CommonAppConfig.HOST;
        StandIn.unreachable();
        click(add, R.id.tv_submit); // the server can't be reached: the loading dialog goes, the screen stays
        // Whether the submit fails or succeeds, the loading dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        CommonAppConfig.HOST = host;
        click(add, R.id.tv_submit);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Index 1 is the new template, because one template was stored before it.
        JSONObject template = StandIn.records("freight").get(1);
        assertEquals("江浙沪包邮", template.getString("name"));
        assertEquals("1", template.getString("region2"));
        assertEquals("2", template.getString("free_num"));

        templates = open(FreightTemplateActivity.class, new Intent());
        LinearLayout rows = templates.findViewById(R.id.ll_root);
        assertEquals(4, rows.getChildCount()); // a row and a divider each
        // Child 2 is the second row, after the first row and its divider, and tapping it returns
        // that template to the caller.
        rows.getChildAt(2).performClick();
        Intent result = shadowOf(templates).getResultIntent();
        assertEquals("江浙沪包邮", result.getStringExtra("FreeName"));
        assertEquals(StandIn.records("freight").get(1).getString("id"), result.getStringExtra("FreeId"));

        // Product 7 ships under it: 8 for the first, 2 for each more; free to Beijing (province 1) from 2 on.
        StandIn.set("goods", "7", "{\"freight_id\":\"" + result.getStringExtra("FreeId") + "\"}");
        // The address is not the default, so checkout starts with no address chosen.
        StandIn.add("address", "{\"uid\":\"1\",\"address_id\":\"5\",\"province\":\"1\",\"name\":\"张三\",\"is_default\":0}");
        // Three pieces: freight is 8 for the first plus 2 × 2 for the other two, which gives 12.
        GoodsPayInfoActivity checkout = buy(open(GoodsInfoActivity.class, new Intent().putExtra("productId", "7")), 3);
        assertEquals("12", ((TextView) checkout.findViewById(R.id.tv_freight)).getText().toString()); // no address yet
        // 309 minus the 12 freight leaves 297 for the goods.
        assertEquals("¥309.00", ((TextView) checkout.findViewById(R.id.tv_pay_money)).getText().toString());
        OrderPayActivity pay = submit(checkout); // to address 5, in Beijing
        // Address 5 is in province 1 and 3 pieces reach the free number of 2, so freight drops to
        // 0 and the total is the goods' 297.
        assertEquals("0", ((TextView) checkout.findViewById(R.id.tv_freight)).getText().toString());
        assertEquals("¥297.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
    }
}
