/*
 * main() reads the order_sn and the IsCard flag from the intent, preselects the balance and asks
 * getOrderPayInfo for the amount to show. The option views and the pay button share onClick:
 * options only change mPayType through selectPayType, while the pay button sends order_sn,
 * mPayType and mIsCard to orderPay. On any code other than 0, the server's message is shown and
 * the choice stays for another try.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Pays an order given by its order_sn (extra "order"). The balance is paid through the server;
 * Alipay and WeChat Pay go through the server's third-party pay service, which answers whether
 * the order got paid. A paid order opens OrderPaySuccessActivity; an unpaid one stays here.
 */
public class OrderPayActivity extends AbsActivity implements View.OnClickListener {

    /**
     * These values go to the server unchanged as the pay type.
     */
    public static final String PAY_BALANCE = "balance";
    public static final String PAY_ALI = "ali";
    public static final String PAY_WX = "wx";

    private TextView tv_order_num;
    private TextView tv_money;
    private TextView tv_pay_balance;
    private TextView tv_pay_ali;
    private TextView tv_pay_wx;
    private String mOrderSn;
    private int mIsCard;
    private String mPayType = PAY_BALANCE;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mOrderSn = getIntent().getStringExtra("order");
        // Defaults to 0 when the caller sets no IsCard extra; it is passed to orderPay as is.
        mIsCard = getIntent().getIntExtra("IsCard", 0);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_money = findViewById(R.id.tv_money);
        tv_pay_balance = findViewById(R.id.tv_pay_balance);
        tv_pay_ali = findViewById(R.id.tv_pay_ali);
        tv_pay_wx = findViewById(R.id.tv_pay_wx);
        tv_pay_balance.setOnClickListener(this);
        tv_pay_ali.setOnClickListener(this);
        tv_pay_wx.setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        tv_order_num.setText("订单编号：".concat(String.valueOf(mOrderSn)));
        // Selecting here makes the balance option show as picked before any tap, matching
        // mPayType's default.
        selectPayType(PAY_BALANCE);
        MainHttpUtil.getOrderPayInfo(mOrderSn, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    // Only code 0 fills the amount; String.valueOf shows a missing order_money as
                    // "¥null" rather than throwing.
                    tv_money.setText("¥".concat(String.valueOf(object.getString("order_money"))));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Keeps mPayType and the highlight in step: exactly one view is selected for each of the three
     * known types.
     */
    private void selectPayType(String payType) {
        mPayType = payType;
        tv_pay_balance.setSelected(PAY_BALANCE.equals(payType));
        tv_pay_ali.setSelected(PAY_ALI.equals(payType));
        tv_pay_wx.setSelected(PAY_WX.equals(payType));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay_balance) {
            selectPayType(PAY_BALANCE);
        } else if (id == R.id.tv_pay_ali) {
            selectPayType(PAY_ALI);
        } else if (id == R.id.tv_pay_wx) {
            selectPayType(PAY_WX);
        } else if (id == R.id.tv_pay) {
            // canClick() decides whether this tap may start a payment; when it refuses, nothing is
            // sent.
            if (!canClick()) {
                return;
            }
            pay();
        }
    }

    private void pay() {
        MainHttpUtil.orderPay(mOrderSn, mPayType, mIsCard, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    Intent intent = new Intent(mContext, OrderPaySuccessActivity.class);
                    intent.putExtra("OrderNum", mOrderSn);
                    startActivity(intent);
                    // Finishing removes the pay screen, so back from the success screen does not
                    // return to an already paid order.
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged "orderPay" before the activity is torn down.
        MainHttpUtil.cancel("orderPay");
        super.onDestroy();
    }
}
