/*
 * Robolectric test of the dialog that edits a live good's price and commission, built from a bean
 * describing SKU 11. Pressing update with the prefilled values only raises a "no change" toast.
 * Editing both fields sends an update that closes the dialog and lands on the server's sku record.
 * A second dialog built from the same bean then changes the commission alone, and that value is
 * stored as well.
 */
package com.pelbelia.main.live.shopping.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.main.R;
import com.pelbelia.test.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UpdatePriceDialogTest {

    @Test
    public void changeALiveGoodsPrice() {
        StandIn.start();
        StandIn.login();
        LiveGoodsShoppingBean bean = new LiveGoodsShoppingBean();
        bean.product_sku = "11";
        bean.product_name = "高山绿茶 250g";
        bean.price = "99.00";
        bean.market_selling = "129.00";
        bean.sharemoney = "3";
        // A real started activity supplies the window context the dialog needs to show.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdatePriceDialog dialog = new UpdatePriceDialog.Builder(host, bean).create();
        dialog.show();
        dialog.findViewById(R.id.tv_priceUpdate).performClick();
        // Untouched fields equal the bean's values, so the dialog only toasts and stays open.
        assertEquals("商品价格无修改", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_goods_price)).setText("129.00");
        ((EditText) dialog.findViewById(R.id.et_commission)).setText("5");
        dialog.findViewById(R.id.tv_priceUpdate).performClick();
        // Waits for the update request and its main-thread callback before checking that the
        // dialog has closed.
        StandIn.idle();
        assertFalse(dialog.isShowing());
        // Reads the first record of the sku table, where the edited price and commission are
        // stored.
        assertEquals("129.00", StandIn.records("sku").get(0).getString("price"));
        assertEquals("5", StandIn.records("sku").get(0).getString("commission"));

        // Built from the same unchanged bean, so only the commission field is edited here.
        UpdatePriceDialog commissionOnly = new UpdatePriceDialog.Builder(host, bean).create();
        commissionOnly.show();
        ((EditText) commissionOnly.findViewById(R.id.et_commission)).setText("4");
        commissionOnly.findViewById(R.id.tv_priceUpdate).performClick();
        StandIn.idle();
        assertEquals("4", StandIn.records("sku").get(0).getString("commission"));
    }
}
