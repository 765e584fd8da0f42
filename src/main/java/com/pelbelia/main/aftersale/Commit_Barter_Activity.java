/*
 * Builds a form from the order passed in the intent: a title chosen by type, a reason field, an
 * amount field prefilled with order_money, and one OrderGoodsInfoItem row per product. Tapping
 * submit checks the reason and then calls MainHttpUtil.applyRefund with the order id, type, reason
 * and amount. A code of 0 shows a toast and closes the screen; any other code shows the server's
 * message and keeps the form open.
 */
package com.pelbelia.main.aftersale;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.OrderGoodsInfoItem;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.main.live.bean.OrderGoodsBean;

/**
 * Submits an after-sale request for an order ("OrderDetailsBean"): "type" "1" refund only, "2"
 * return and refund, "3" exchange, with a reason and the amount asked back.
 */
public class Commit_Barter_Activity extends AbsActivity implements View.OnClickListener {

    private OrderDetailsBean orderDetailsBean;
    private String type;
    private EditText et_reason;
    private EditText et_money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_barter;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        type = getIntent().getStringExtra("type");
        orderDetailsBean = getIntent().getParcelableExtra("OrderDetailsBean");
        TextView tv_title = findViewById(R.id.tv_title);
        et_reason = findViewById(R.id.et_reason);
        et_money = findViewById(R.id.et_money);
        LinearLayout ll_goods = findViewById(R.id.ll_goods);
        // Types other than "1" and "2", null included, fall through to the exchange title and hide
        // the amount field.
        if ("1".equals(type)) {
            tv_title.setText("仅退款");
        } else if ("2".equals(type)) {
            tv_title.setText("退货退款");
        } else {
            tv_title.setText("换货");
            et_money.setVisibility(View.GONE);
        }
        // The amount starts at the full order_money. The user may edit it, and the edited text is
        // what gets sent.
        et_money.setText(orderDetailsBean.order_money);
        if (orderDetailsBean.product_list != null) {
            for (OrderGoodsBean goods : orderDetailsBean.product_list) {
                OrderGoodsInfoItem item = new OrderGoodsInfoItem(mContext);
                ImgLoader.display(mContext, goods.pic_url, item.img_goods);
                item.tv_goods_name.setText(goods.product_name);
                item.tv_goods_spec.setText(goods.product);
                // Quantity is shown as "x" followed by the count; for example, a product_cnt of 2
                // gives "x2".
                item.tv_goods_num.setText("x".concat(String.valueOf(goods.product_cnt)));
                ll_goods.addView(item.getRootView());
            }
        }
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever canClick returns false, so such taps send nothing.
        if (!canClick()) {
            return;
        }
        String reason = et_reason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show("请输入申请原因");
            return;
        }
        // An exchange always sends "0", whatever the field holds. Refunds send the trimmed field
        // text with no check, so an empty amount is sent as an empty string.
        String money = "3".equals(type) ? "0" : et_money.getText().toString().trim();
        MainHttpUtil.applyRefund(orderDetailsBean.order_id, type, reason, money, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("售后申请已提交");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
