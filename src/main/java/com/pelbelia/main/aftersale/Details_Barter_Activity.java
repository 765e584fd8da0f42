/*
 * Loads the request with MainHttpUtil.getRefundDetails on every onResume, parses it into mBean,
 * and redraws the status, reason, amount and two action buttons from is_examine, state and the
 * isSeller role. Each button tap maps the current state and role to one of two things: a status
 * change sent by updateRefund, or a screen that takes the next step (AddressListActivity for the
 * seller, GoodsSendActivity for the buyer), each handed refundId. Because the reload happens in
 * onResume, the screen shows fresh state on return from those screens. updateRefund calls onResume
 * again after a successful change.
 */
package com.pelbelia.main.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsSendActivity;

/**
 * One after-sale request ("refund_id"), for the buyer ("type" "0", "Mobile" is the seller's) or
 * the seller ("type" "1", "Mobile" is the buyer's). The buyer can withdraw it while applying and
 * send the goods back once it is agreed; the seller agrees or refuses it, sends the return address
 * and confirms the returned goods.
 */
public class Details_Barter_Activity extends AbsActivity implements View.OnClickListener {

    private String mRefundId;
    private String mMobile;
    private boolean isSeller;
    private After_sale_Bean mBean;
    private TextView tv_status;
    private TextView tv_reason;
    private TextView tv_money;
    private TextView tv_btn1;
    private TextView tv_btn2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_barter;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mRefundId = getIntent().getStringExtra("refund_id");
        mMobile = getIntent().getStringExtra("Mobile");
        // Only "1" gives the seller view; a missing or any other type gives the buyer view.
        isSeller = "1".equals(getIntent().getStringExtra("type"));
        tv_status = findViewById(R.id.tv_status);
        tv_reason = findViewById(R.id.tv_reason);
        tv_money = findViewById(R.id.tv_money);
        tv_btn1 = findViewById(R.id.tv_btn1);
        tv_btn2 = findViewById(R.id.tv_btn2);
        findViewById(R.id.tv_call).setOnClickListener(this);
        tv_btn1.setOnClickListener(this);
        tv_btn2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainHttpUtil.getRefundDetails(mRefundId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    mBean = JSON.parseObject(info, After_sale_Bean.class);
                    showBean();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void showBean() {
        // Indexed by is_examine in the server's order, 0 to 6; for example, 4 picks the fifth
        // entry.
        String[] status = {"申请中", "售后已完成", "拒绝售后", "售后关闭", "同意售后", "已经发货", "处理中"};
        int examine = mBean.getIs_examine();
        tv_status.setText(examine >= 0 && examine < status.length ? status[examine] : "");
        tv_reason.setText("申请原因：".concat(String.valueOf(mBean.getReason())));
        tv_money.setText("退款金额：".concat(String.valueOf(mBean.getRefund_money())));
        // Both buttons are hidden first, and only those the current state allows are shown again,
        // so a reload after a status change removes buttons that no longer apply.
        tv_btn1.setVisibility(View.GONE);
        tv_btn2.setVisibility(View.GONE);
        // Any state other than "0", null included, counts as goods going back; only then do the
        // return-address and send-back steps appear at is_examine 4.
        boolean returnGoods = !"0".equals(mBean.getState());
        if (isSeller) {
            if (examine == 0) {
                showButton(tv_btn1, "拒绝");
                showButton(tv_btn2, "同意");
            } else if (examine == 4 && returnGoods) {
                showButton(tv_btn2, "发送退货地址");
            } else if (examine == 5) {
                showButton(tv_btn2, "确认收货");
            }
        } else {
            if (examine == 0) {
                showButton(tv_btn1, "撤销申请");
            } else if (examine == 4 && returnGoods) {
                showButton(tv_btn2, "退货");
            }
        }
    }

    private void showButton(TextView button, String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_call) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Opens the dialer with the number from the Mobile extra filled in; the user still
            // places the call. This works before the details load, because it needs only the
            // intent extra.
            intent.setData(Uri.parse("tel:" + mMobile));
            startActivity(intent);
            return;
        }
        // All other buttons act on the loaded request, so taps made before the first reply are
        // ignored.
        if (mBean == null) {
            return;
        }
        // This is the state from the last load, which matches the buttons showBean displayed.
        int examine = mBean.getIs_examine();
        if (id == R.id.tv_btn1) {
            // seller refuses, buyer withdraws
            updateRefund(isSeller ? 2 : 3);
        } else if (id == R.id.tv_btn2) {
            // Example with examine 0: if state is "0", agreeing sends 1 and the request is done;
            // if state is "2", it sends 4 and the buyer must then send the goods back.
            if (isSeller && examine == 0) {
                // a refund without goods to send back is done once agreed
                updateRefund("0".equals(mBean.getState()) ? 1 : 4);
            } else if (isSeller && examine == 4) {
                Intent intent = new Intent(mContext, AddressListActivity.class);
                intent.putExtra("refundId", mRefundId);
                startActivity(intent);
            } else if (isSeller && examine == 5) {
                updateRefund(1);
            } else if (!isSeller && examine == 4) {
                Intent intent = new Intent(mContext, GoodsSendActivity.class);
                intent.putExtra("refundId", mRefundId);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends a new is_examine value for this request. On code 0 it reloads the details through
     * onResume, so the status and buttons follow the server; otherwise it shows the server message
     * and leaves the screen unchanged.
     */
    private void updateRefund(int isExamine) {
        MainHttpUtil.updateRefund(mRefundId, isExamine, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    onResume();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
