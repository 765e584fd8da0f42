package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.CashListAdapter;
import com.pelbelia.main.bean.CashListBean;
import com.pelbelia.test.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /** Clicks the first view under root that shows the text. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        StandIn.idle();
    }

    static <T extends android.app.Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        StandIn.idle();
        return a;
    }

    private CashWithdrawalActivity withdraw(String money) {
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0));
        if (!((TextView) a.findViewById(R.id.tv_account)).getText().toString().contains("****")) {
            clickDialog(R.id.btn_cancel); // no bank card yet: stay with Alipay
        }
        ((EditText) a.findViewById(R.id.et_input)).setText(money);
        return a;
    }

    private void pay(CashWithdrawalActivity a) {
        a.findViewById(R.id.tv_withdrawal).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.passwordInputView)).setText("123456");
        StandIn.idle();
        assertTrue(a.isFinishing());
    }

    private static RecyclerView list(android.app.Activity a) {
        return ((CommonRefreshView) a.findViewById(R.id.refreshView)).getRecyclerView();
    }

    @Test
    public void withdrawToAlipayThenSeeTheRecord() {
        CashWithdrawalActivity a = withdraw("200");
        assertEquals("支付宝", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        pay(a);
        CashListActivity records = open(CashListActivity.class, new Intent().putExtra("Mode", 0));
        java.util.List<CashListBean> rows = ((CashListAdapter) list(records).getAdapter()).getList();
        assertEquals(1, rows.size());
        assertEquals("200", rows.get(0).getAmount());
        assertEquals(0, rows.get(0).getType());
    }

    @Test
    public void addBankCardThenWithdrawToIt() {
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0));
        clickDialog(R.id.btn_confirm);
        Intent started = shadowOf(a).getNextStartedActivity();
        AddBankActivity add = open(AddBankActivity.class, started);
        add.findViewById(R.id.rl_bankName).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "建设银行"));
        ((EditText) add.findViewById(R.id.et_cardNum)).setText("6217000011112222333");
        add.findViewById(R.id.tv_add).performClick();
        StandIn.idle();
        assertTrue(add.isFinishing());
        shadowOf(a).receiveResult(started, android.app.Activity.RESULT_OK, null);
        StandIn.idle();
        assertEquals("6217****333", ((TextView) a.findViewById(R.id.tv_account)).getText().toString());
        ((EditText) a.findViewById(R.id.et_input)).setText("300");
        pay(a);
        assertEquals("2", StandIn.records("withdrawals").get(1).getString("type"));
    }

    @Test
    public void amountNotHundredsOrAboveBalanceIsRefused() {
        CashWithdrawalActivity a = withdraw("150");
        EditText input = a.findViewById(R.id.et_input);
        assertEquals("不能超过可提现金额且为100的整数倍", input.getError().toString());
        input.setText("2000");
        assertEquals("不能超过可提现金额且为100的整数倍", input.getError().toString());
        a.findViewById(R.id.tv_withdrawal).performClick();
        assertEquals("可提现金额金额不足，请修改提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.records("withdrawals").size());
    }
}
