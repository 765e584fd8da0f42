/*
 * Drives the address book screens through a whole life cycle: add an address, edit it, make it the
 * default and delete it. Each step works the screens the way a user would, then checks both what
 * the list shows and what `StandIn.records("address")` holds. `pickRegion` waits for the region
 * picker, which loads its data off the main thread. `longClickRowAndChoose` answers the dialog a
 * long press opens. Screens are reopened after each change so the list reloads from the stored
 * records.
 */
package com.pelbelia.main.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.main.R;
import com.pelbelia.main.live.goods.AddressActivity;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.pelbelia.main.live.MallOrderTest.click;
import static com.pelbelia.main.live.MallOrderTest.list;
import static com.pelbelia.main.live.MallOrderTest.open;
import static com.pelbelia.main.live.MallOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallAddressTest {

    @Before
    public void setUp() {
        // Every test starts StandIn and logs in before any screen opens.
        StandIn.start();
        StandIn.login();
    }

    private static JSONObject address() {
        // The test keeps at most one address record, so index 0 is always the one under test.
        return StandIn.records("address").get(0);
    }

    private static void longClickRowAndChoose(AddressListActivity a, int button) {
        // Only the first row is ever acted on; the test never has more than one.
        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Lets the work queued by the button finish before the caller asserts on records or views.
        StandIn.idle();
    }

    /** Picks the province at that place of the region picker (with its first city and district) and confirms it. */
    private static void pickRegion(AddressActivity a, int province) throws InterruptedException {
        click(a, R.id.tv_region);
        // Right after the click the dialog may not exist yet, so `picker` can be null until the
        // loop finds it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The loop gives up after 250 tries of 20 ms, about 5 seconds, and then goes on without
        // failing.
        for (int i = 0; i < 250 && (picker == null || !picker.isShowing()); i++) { // the regions load on a thread of their own
            Thread.sleep(20);
            StandIn.idle();
            picker = ShadowAlertDialog.getLatestAlertDialog();
        }
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(province);
        // Only the positive button writes the choice back to the region field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle();
    }

    private static String listed(AddressListActivity a) {
        // The row joins the region and the street, as the expected texts in the test show.
        return ((TextView) row(a, 0).findViewById(R.id.tv_address)).getText().toString();
    }

    @Test
    public void addEditSetDefaultAndDeleteAnAddress() throws InterruptedException {
        AddressListActivity addresses = open(AddressListActivity.class, new Intent());
        click(addresses, R.id.tv_add);
        // The add screen is opened with the intent the list screen started, so it gets the same
        // extras it would in the app.
        AddressActivity add = open(AddressActivity.class, shadowOf(addresses).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13911112222");
        ((EditText) add.findViewById(R.id.et_address)).setText("人民路1号");
        // Index 2 of the province wheel gives the region the next assertion expects.
        pickRegion(add, 2);
        assertEquals("上海 上海 上海城区", ((TextView) add.findViewById(R.id.tv_region)).getText().toString());
        click(add, R.id.tv_save);
        assertTrue(add.isFinishing());
        // A newly added address is not the default.
        assertEquals(0, address().getIntValue("is_default"));

        // The list is reopened so it reloads the saved record.
        addresses = open(AddressListActivity.class, new Intent());
        assertEquals("上海 上海 上海城区 人民路1号", listed(addresses));
        row(addresses, 0).findViewById(R.id.tv_edit).performClick();
        AddressActivity edit = open(AddressActivity.class, shadowOf(addresses).getNextStartedActivity());
        // The edit screen shows a different title from the add screen, which shows the row's data
        // came through.
        assertEquals("编辑收货地址", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四");
        pickRegion(edit, 10);
        click(edit, R.id.tv_save);
        assertEquals("李四", address().getString("name"));
        // Saving an edit updates the existing record instead of adding a second one.
        assertEquals(1, StandIn.records("address").size());

        addresses = open(AddressListActivity.class, new Intent());
        // The region follows the new province, while the street kept from the add step is
        // unchanged.
        assertEquals("江苏 南京 南京城区 人民路1号", listed(addresses));
        // The first long press with this button makes the address the default, and the row's
        // default mark becomes visible.
        longClickRowAndChoose(addresses, R.id.btn_confirm);
        assertEquals(1, address().getIntValue("is_default"));
        assertEquals(View.VISIBLE, row(addresses, 0).findViewById(R.id.tv_default).getVisibility());
        // A second long press with the same button removes the record and empties the list.
        longClickRowAndChoose(addresses, R.id.btn_confirm);
        assertEquals(0, StandIn.records("address").size());
        assertEquals(0, list(addresses).getAdapter().getItemCount());
    }
}
