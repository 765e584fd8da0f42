/*
 * Robolectric flows over the wallet screens: withdrawing to Alipay or to a new bank card, paying
 * by transfer, and the detail, income and withdrawal-record lists. Each test logs in against a
 * fresh StandIn, opens screens through open() and checks both the views and StandIn's records.
 * withdraw() prepares a withdrawal form and pay() confirms it with the pay password. clickText,
 * clickDialog and open are package-visible so that other tests can reuse them.
 */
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
import com.pelbelia.main.adapter.IncomeDetailsAdapter;
import com.pelbelia.main.adapter.MyIncomeAdapter;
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

/**
 * The logged-in user can withdraw 1000, and StandIn already holds one withdrawal record before any
 * test adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
    }

    /** Clicks the first view under root that shows the text. */
    static boolean clickText(View root, String text) {
        // Matches by content, so a Spannable label with the same characters also counts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // performClick returns false when the view has no click listener, and then the search
            // goes on to the next sibling.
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

    /**
     * Acts on whichever dialog was shown last, then lets StandIn answer any request the click
     * sent.
     */
    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        StandIn.idle();
    }

    /**
     * setup() runs the activity up to resumed, and the idle then delivers the replies to the
     * requests it sent while starting.
     */
    static <T extends android.app.Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        StandIn.idle();
        return a;
    }

    private CashWithdrawalActivity withdraw(String money) {
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0));
        // A masked number with "****" means a bank card is already on file. Without one, a dialog
        // offers to add a card.
        if (!((TextView) a.findViewById(R.id.tv_account)).getText().toString().contains("****")) {
            clickDialog(R.id.btn_cancel); // no bank card yet: stay with Alipay
        }
        ((EditText) a.findViewById(R.id.et_input)).setText(money);
        return a;
    }

    /**
     * Typing the sixth digit of the password submits on its own, so no confirm button is tapped.
     * The screen then finishes.
     */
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
        CashWithdrawalActivity again = withdraw("900"); // 1000 could be withdrawn, 800 are left
        assertTrue(((TextView) again.findViewById(R.id.tv_haveMoney)).getText().toString().endsWith("800元"));
        // 900 is above the 800 left, so the field shows the error.
        assertEquals("不能超过可提现金额且为100的整数倍", ((EditText) again.findViewById(R.id.et_input)).getError().toString());
        // This screen reads its mode from "Mode", with a capital M.
        CashListActivity records = open(CashListActivity.class, new Intent().putExtra("Mode", 0));
        java.util.List<CashListBean> rows = ((CashListAdapter) list(records).getAdapter()).getList();
        assertEquals(1, rows.size());
        assertEquals("200", rows.get(0).getAmount());
        // The Alipay withdrawal shows in this list with type 0.
        assertEquals(0, rows.get(0).getType());
        // The record's time is formatted as yyyy-MM-dd HH:mm.
        assertTrue(rows.get(0).getAddtime(), rows.get(0).getAddtime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        CashWithdrawalActivity a = withdraw("200");
        a.findViewById(R.id.tv_withdrawal).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText("654321");
        StandIn.idle();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // The count stays at the single record that existed before the attempt.
        assertEquals(1, StandIn.records("withdrawals").size());
    }

    @Test
    public void addBankCardThenWithdrawToIt() {
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0));
        // Without a card on file, confirming the dialog starts AddBankActivity for a result.
        clickDialog(R.id.btn_confirm);
        Intent started = shadowOf(a).getNextStartedActivity();
        AddBankActivity add = open(AddBankActivity.class, started);
        add.findViewById(R.id.rl_bankName).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "建设银行"));
        ((EditText) add.findViewById(R.id.et_cardNum)).setText("6217000011112222333");
        add.findViewById(R.id.tv_add).performClick();
        StandIn.idle();
        assertTrue(add.isFinishing());
        // Hands the add screen's OK back by hand; the withdrawal screen then reloads its account.
        shadowOf(a).receiveResult(started, android.app.Activity.RESULT_OK, null);
        StandIn.idle();
        // The card number is shown masked, keeping its first four and last three digits.
        assertEquals("6217****333", ((TextView) a.findViewById(R.id.tv_account)).getText().toString());
        ((EditText) a.findViewById(R.id.et_input)).setText("300");
        pay(a);
        // Index 1 is this test's withdrawal, after the record already there; a bank-card
        // withdrawal is stored with type "2".
        assertEquals("2", StandIn.records("withdrawals").get(1).getString("type"));
    }

    @Test
    public void amountNotHundredsOrAboveBalanceIsRefused() throws Exception {
        // 150 is not a multiple of 100.
        CashWithdrawalActivity a = withdraw("150");
        EditText input = a.findViewById(R.id.et_input);
        assertEquals("不能超过可提现金额且为100的整数倍", input.getError().toString());
        // 2000 is above the 1000 available.
        input.setText("2000");
        assertEquals("不能超过可提现金额且为100的整数倍", input.getError().toString());
        a.findViewById(R.id.tv_withdrawal).performClick();
        assertEquals("可提现金额金额不足，请修改提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.records("withdrawals").size());

        StandIn.unreachable(); // so the balance can't come before the typing
        CashWithdrawalActivity early = Robolectric.buildActivity(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0)).setup().get();
        input = early.findViewById(R.id.et_input);
        input.setText("300"); // typed before the balance has come
        // While the balance is unknown, any amount gets the error.
        assertEquals("不能超过可提现金额且为100的整数倍", input.getError().toString());
    }

    @Test
    public void transferToAnotherUserMovesBothBalances() {
        // A second user holding 10.00, to receive the transfer.
        StandIn.add("users", "{\"user_login\":\"13900000009\",\"mobile\":\"13900000009\",\"red_integral\":\"10.00\"}");
        TransactionActivity a = open(TransactionActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_phone)).setText("1390000");
        a.findViewById(R.id.tv_submit).performClick();
        // A seven-digit phone is refused before any request is sent.
        assertEquals("请输入正确的收款人手机号", ((EditText) a.findViewById(R.id.et_phone)).getError().toString());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000009");
        ((EditText) a.findViewById(R.id.et_money)).setText("25.5");
        a.findViewById(R.id.tv_submit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText("123456");
        StandIn.idle();
        // The first user is the one logged in: 300.00 − 25.50 = 274.50.
        assertEquals("274.50", StandIn.records("users").get(0).getString("red_integral"));
        for (com.alibaba.fastjson.JSONObject u : StandIn.records("users")) {
            if ("13900000009".equals(u.getString("user_login"))) {
                // The receiver goes from 10.00 to 35.50.
                assertEquals("35.50", u.getString("red_integral"));
            }
        }
        clickDialog(R.id.btn_cancel); // continue: the form is reset
        assertEquals("", ((EditText) a.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void walletDetailsOfEachType() {
        // One title per MoneyType, indexed by type − 1.
        String[] titles = {"白积分明细", "卡包消费额明细", "钱包明细", "红积分明细"};
        for (int type = 1; type <= 4; type++) {
            Intent intent = new Intent().putExtra("MoneyType", type);
            // Type 4 also passes Points 1.
            WalletDetailsActivity a = open(WalletDetailsActivity.class, type == 4 ? intent.putExtra("Points", 1) : intent);
            assertEquals(titles[type - 1], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
            RecyclerView rv = a.findViewById(R.id.rv);
            assertEquals(2, rv.getAdapter().getItemCount()); // one row and the end footer
            assertTrue(((IncomeDetailsAdapter) rv.getAdapter()).isEnd);
        }
        WalletDetailsActivity a = open(WalletDetailsActivity.class, new Intent().putExtra("MoneyType", 1));
        // The white-points balance of the logged-in user.
        assertEquals("100", ((TextView) a.findViewById(R.id.tv_jifen)).getText().toString());
        for (int i = 0; i < 20; i++) {
            // Twenty more rows of money_type 3, on top of the one already there.
            StandIn.add("income", "{\"uid\":\"1\",\"money_type\":\"3\",\"type\":\"0\",\"action\":\"入账\",\"money\":\"+1\"}");
        }
        a = open(WalletDetailsActivity.class, new Intent().putExtra("MoneyType", 3));
        RecyclerView rv = a.findViewById(R.id.rv);
        // 21 rows in all; the first page shows 20 of them plus the footer.
        assertEquals(21, rv.getAdapter().getItemCount());
        rv.smoothScrollToPosition(20); // scrolling to the end asks for page 2
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        StandIn.idle();
        // Page 2 adds the 21st row, making 22 items with the footer.
        assertEquals(22, rv.getAdapter().getItemCount());
    }

    @Test
    public void incomeDetailsAndMyIncomeListTheirRows() {
        IncomeDetailsActivity a = open(IncomeDetailsActivity.class, new Intent());
        assertEquals("500.00", ((TextView) a.findViewById(R.id.tv_hb)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv);
        // Three items on the first list; switching with tv_fz_details leaves two.
        assertEquals(3, rv.getAdapter().getItemCount());
        a.findViewById(R.id.tv_fz_details).performClick();
        StandIn.idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        com.pelbelia.main.relationship.MyIncomeActivity m = open(com.pelbelia.main.relationship.MyIncomeActivity.class, new Intent());
        assertEquals("120.50", ((TextView) m.findViewById(R.id.tv_settlement)).getText().toString());
        assertEquals("12.00", ((MyIncomeAdapter) list(m).getAdapter()).getList().get(0).getMoney());
        m.findViewById(R.id.tv_settlement_details).performClick();
        StandIn.idle();
        assertEquals("8.50", ((MyIncomeAdapter) list(m).getAdapter()).getList().get(0).getMoney());
    }

    @Test
    public void withdrawalDetailTabsListCoinsAndCash() {
        CashDetailActivity a = open(CashDetailActivity.class, new Intent());
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewPager);
        // The first tab's list is empty for this user.
        assertEquals(0, ((CashListAdapter) list(a).getAdapter()).getItemCount());
        pager.setCurrentItem(1);
        StandIn.idle();
        // The pager's second child is page 1; its first child holds that page's refresh view.
        ViewGroup page = (ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        CashListAdapter cash = (CashListAdapter) ((CommonRefreshView) page.findViewById(R.id.refreshView)).getRecyclerView().getAdapter();
        assertEquals("100", cash.getList().get(0).getAmount());
    }

    @Test
    public void withdrawalBeforeRealNameCheckLeadsToIt() {
        StandIn.set("withdrawal_info", "2", "{\"uid\":\"9\"}"); // no withdrawal account: the server answers 1001
        CashWithdrawalActivity a = open(CashWithdrawalActivity.class, new Intent().putExtra("mode", 0));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("实名认证"));
        clickDialog(R.id.btn_confirm);
        // Confirming the real-name dialog opens AuthRealActivity.
        assertEquals(AuthRealActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
