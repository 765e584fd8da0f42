/*
 * Shows one union order's details, either to the buyer (UserType 1, the default) or to the other
 * side of the order (any other UserType), and offers dialing, navigation, refund and coupon-code
 * actions. main() reads the user type and order id from the intent, then initView() binds the
 * views, hides the sections that do not apply to that user type and calls getData(). getData()
 * fetches the order, fills the views and caches the product, phone and shop values that onClick()
 * later relies on. A successful refund calls getData() again, so the page redraws with the new
 * order status.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.UnionOrderDataBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.DividerView;

import java.text.DecimalFormat;

/**
 * 联盟订单详情
 */

public class UnionOrderInfoActivity extends AbsActivity implements View.OnClickListener {
    private RelativeLayout rl_act, rl_code, rl_shop;
    private LinearLayout ll_address;
    private TextView tv_act_name, tv_act_money, tv_act_type, tv_code, tv_refund, tv_hint, tv_shop_name, tv_distance,
            tv_address, tv_order_number, tv_phone, tv_pay_time, tv_count, tv_price, tv_pay_money, tv_btn;
    private RoundedImageView img;
    private ImageView img_call, img_call_user;
    /**
     * Chooses the layout: 1 hides the shop block and action button and keeps the call-user icon,
     * while any other value does the reverse and also enables the coupon-code and refund flows.
     */
    private int mUserType = 1;
    private String mProductId;
    private String mProductName;
    private String mOrderId;
    /**
     * Only set when the user type is not 1 and order_status is 0; otherwise it stays null and
     * showDialog() returns without opening the coupon dialog.
     */
    private String mProductCode;
    /**
     * The shop location and id are filled only for a user type other than 1, and the rl_shop
     * navigation intent reads them, so they stay null for type 1.
     */
    private String shopLat, shopLng, shopId, mPhone, mShopPhone;
    private DividerView v_line1, v_line2, v_line3, v_line4;
    private ConsumerCouponsDialog.Builder builder;
    private ConsumerCouponsDialog consumerCouponsDialog;
    private ProgressDiglogUtils progressDiglogUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_order_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mUserType = getIntent().getIntExtra("UserType", 1);
        mOrderId = getIntent().getStringExtra("OrderId");
        initView();
    }

    private void initView() {
        rl_act = findViewById(R.id.rl_act);
        img = findViewById(R.id.img);
        tv_act_name = findViewById(R.id.tv_act_name);
        tv_act_money = findViewById(R.id.tv_act_money);
        tv_act_type = findViewById(R.id.tv_act_type);
        rl_code = findViewById(R.id.rl_code);
        tv_code = findViewById(R.id.tv_code);
        tv_refund = findViewById(R.id.tv_refund);
        tv_hint = findViewById(R.id.tv_hint);
        rl_shop = findViewById(R.id.rl_shop);
        ll_address = findViewById(R.id.ll_address);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_distance = findViewById(R.id.tv_distance);
        tv_address = findViewById(R.id.tv_address);
        img_call = findViewById(R.id.img_call);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_phone = findViewById(R.id.tv_phone);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_count = findViewById(R.id.tv_count);
        tv_price = findViewById(R.id.tv_price);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_btn = findViewById(R.id.tv_btn);
        img_call_user = findViewById(R.id.img_call_user);
        v_line1 = findViewById(R.id.v_line1);
        // The four dividers get the same orientation value and a light grey colour; the
        // helper-call pattern is repeated per divider.
        v_line1.setOrientation(0);
        v_line1.setBgColor(0xffEDEDED);
        v_line2 = findViewById(R.id.v_line2);
        v_line2.setOrientation(0);
        v_line2.setBgColor(0xffEDEDED);
        v_line3 = findViewById(R.id.v_line3);
        v_line3.setOrientation(0);
        v_line3.setBgColor(0xffEDEDED);
        v_line4 = findViewById(R.id.v_line4);
        v_line4.setOrientation(0);
        v_line4.setBgColor(0xffEDEDED);
        // The visibility split is applied before any data arrives, so it holds even if the request
        // fails.
        if (mUserType == 1) {
            rl_shop.setVisibility(View.GONE);
            tv_btn.setVisibility(View.GONE);
        } else {
            img_call_user.setVisibility(View.GONE);
        }
        getData();
    }
    private void getData() {
        MainHttpUtil.getUnionOrderInfo(mOrderId, mUserType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // A non-zero code shows the server message and closes the page, so an order that
                // cannot be loaded never leaves a half-filled screen.
                if (code == 0) {
                    UnionOrderDataBean dataBean = new Gson().fromJson(info,UnionOrderDataBean.class);
                    ImgLoader.display(mContext, dataBean.pic_url, img);
                    mProductName = dataBean.product_name;
                    tv_act_name.setText(mProductName);
                    // The shown price is product_price plus integral, formatted to two decimals:
                    // "12.5" and "3" give 15.5, shown as "¥ 15.50". Both strings must parse as
                    // numbers or Double.valueOf throws.
                    double money = Double.valueOf(dataBean.product_price) + Double.valueOf(dataBean.integral);
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_act_money.setText("¥ ".concat(df.format(money)));
                    tv_act_type.setText(dataBean.management_name);
                    mProductId = dataBean.product_id;
                    tv_order_number.setText(dataBean.order_sn);
                    mShopPhone = dataBean.shop_mobile;
                    mPhone = dataBean.user_mobile;
                    // Numbers shorter than 11 characters are shown unmasked; otherwise the first 3
                    // and last 4 characters are kept, so "13812345678" becomes "138****5678".
                    if (mPhone.length() < 11) {
                        tv_phone.setText(mPhone);
                    } else {
                        tv_phone.setText(mPhone.substring(0, 3).concat("****").concat(mPhone.substring(mPhone.length() - 4)));
                    }
                    tv_pay_time.setText(dataBean.pay_time);
                    tv_count.setText(dataBean.product_cnt);
                    tv_price.setText("¥ ".concat(dataBean.order_money));
                    // When actual_integral is above zero, the points amount is appended to the
                    // cash amount, for example "¥ 20.00 + 5白积分"; otherwise only the cash amount is
                    // shown.
                    if (Double.valueOf(dataBean.actual_integral) > 0) {
                        tv_pay_money.setText("¥ ".concat(dataBean.payment_money).concat(" + ").concat(dataBean.actual_integral).concat("白积分"));
                    } else {
                        tv_pay_money.setText("¥ ".concat(dataBean.payment_money));
                    }
                    // For the buyer, an order_status of 0 hides the code row, and any other status
                    // shows the consume code in grey with strike-through.
                    if (mUserType == 1) {
                        if (dataBean.order_status == 0) {
                            rl_code.setVisibility(View.GONE);
                        } else {
                            rl_code.setVisibility(View.VISIBLE);
                            tv_code.setTextColor(mContext.getResources().getColor(R.color.color_99));
                            tv_code.setText(dataBean.consume_code);
                            tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                        }
                    } else {
                        shopLat = dataBean.lat;
                        shopLng = dataBean.lng;
                        shopId = dataBean.shop_id;
                        // Status 0 makes the code usable: it is shown in black, cached for the
                        // coupon dialog, and the button is labelled "立即使用". Any other status
                        // strikes the code through and relabels the button "再来一单".
                        if (dataBean.order_status == 0) {
                            tv_code.setTextColor(mContext.getResources().getColor(R.color.black));
                            mProductCode = dataBean.consume_code;
                            tv_code.setText(mProductCode);
                            // The refund link is shown only when is_retreat is non-zero.
                            if (dataBean.is_retreat == 0) {
                                tv_refund.setVisibility(View.GONE);
                            } else {
                                tv_refund.setVisibility(View.VISIBLE);
                            }
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_btn.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffd1));
                            tv_btn.setText("立即使用");
                        } else {
                            tv_refund.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);
                            tv_code.setTextColor(mContext.getResources().getColor(R.color.color_99));
                            tv_code.setText(dataBean.consume_code);
                            tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                            tv_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_btn.setText("再来一单");
                        }
                        tv_shop_name.setText(dataBean.shop_name);
                        tv_distance.setText(dataBean.distance);
                        tv_address.setText(dataBean.shop_address);
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With user type 1 this dials mPhone, and otherwise it dials mShopPhone; ACTION_DIAL only
        // opens the dialer with the number filled in.
        if (id == R.id.img_call_user) {
            if (mUserType == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mPhone);
                intent.setData(data);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mShopPhone);
                intent.setData(data);
                mContext.startActivity(intent);
            }
        } else if (id == R.id.rl_act) {
            Intent intent = new Intent(mContext,ActInfoActivity.class);
            intent.putExtra("productId",mProductId);
            startActivity(intent);
        } else if (id == R.id.rl_code) {
            // Tapping the code row opens the same coupon dialog as the "立即使用" button, and it does
            // nothing while mProductCode is null.
            showDialog(mProductName,mProductCode);
        } else if (id == R.id.img_call) {
            Intent intent1 = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mShopPhone);
            intent1.setData(data);
            mContext.startActivity(intent1);
        } else if (id == R.id.rl_shop) {
            Intent doNavi = new Intent();
            doNavi.putExtra("lat", shopLat);
            doNavi.putExtra("lng", shopLng);
            doNavi.putExtra("merchantId", shopId);
            // Navigation goes through an implicit intent with a custom action string and passes
            // the shop latitude, longitude and id as string extras.
            doNavi.setAction("com.taishihui.tsh.activity.mapNavi");
            mContext.startActivity(doNavi);
        } else if (id == R.id.tv_refund) {
            // canClick() is checked first, and the refund request is sent only when it returns
            // true.
            if(!canClick()) return;
            refund();
        } else if (id == R.id.tv_btn) {
            // The button's action is chosen by comparing its current label with the two labels set
            // in getData(). Before the data loads, neither label matches and the tap does nothing.
            if (tv_btn.getText().toString().equals("立即使用")) {
                showDialog(mProductName,mProductCode);
            } else if (tv_btn.getText().toString().equals("再来一单")) {
                Intent intent2 = new Intent(mContext,ActInfoActivity.class);
                intent2.putExtra("productId",mProductId);
                startActivity(intent2);
            }
        }
    }

    private void showDialog(String name,String code) {
        // A null code means there is no usable consume code for this viewer or status, so no
        // dialog is built.
        if (code == null) {
            return;
        }
        builder = new ConsumerCouponsDialog.Builder(mContext, name, code);
        consumerCouponsDialog = builder.create();
        // The coupon dialog is made non-cancellable, so the back key cannot close it.
        consumerCouponsDialog.setCancelable(false);
        consumerCouponsDialog.show();
    }
    private void refund() {
        // The loading dialog is passed false, and it is dismissed in both onSuccess and onError.
        progressDiglogUtils.showLoadDialog("退款中...",false);
        MainHttpUtil.unionRefund(mOrderId,new HttpCallback(){
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    // Reloading the order after a successful refund redraws the status-dependent
                    // views, such as the struck-through code and the relabelled button.
                    getData();
                    DialogUitl.showSimpleDialog(mContext, "退款成功，金额已退还至您的钱包账户。", null, "知道了", true, true,
                            new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // The network-failure toast replaces the server message, which a failed request
                // does not supply.
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }
}
