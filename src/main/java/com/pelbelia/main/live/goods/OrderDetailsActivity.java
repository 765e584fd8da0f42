/*
 * Shows the details of one live-shop order and offers actions that depend on the viewer's role and
 * the order's status. main() sizes the title bar, reads the role, room, order id, status and
 * shipping mode from the launching intent, and binds the views. onResume() then calls getData(),
 * which fetches the order, fills in the address, goods rows, totals and timestamps, and chooses
 * the status text and buttons. The button handlers open payment, shipping, address, return or
 * refund screens, or call cancelOrder()/confirmReceipt(), which reload through getData() once the
 * server reports success. onClick() copies text or opens logistics and product pages using fields
 * set by the last getData() response.
 */
package com.pelbelia.main.live.goods;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.Barter_Activity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.adapter.OrderGoodsInfoItem;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.main.live.bean.OrderGoodsBean;

/**
 * description：订单详情
 */
public class OrderDetailsActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Viewer role: 1 gets the shipping-side texts and actions (contact buyer, ship); any other
     * value gets the paying side (pay, cancel, return, confirm receipt). main() overwrites this
     * initial 1 with the intent value, which defaults to 2.
     */
    private int mUserType=1;
    private String mRoomId;
    private String mOrderId;
    /**
     * Starts as the intent's "orderStatus" but is replaced by order_status on every getData()
     * response, so the server value decides the switch.
     */
    private int mOrderType;
    /**
     * order_sn from the server. It is used for paying, shipping, logistics and copying, while
     * cancel and confirm-receipt send mOrderId from the intent instead.
     */
    private String mOrderNum;
    private String mOrderMoney;
    private String userPhone;
    private String userName;
    private String userAddress;
    /**
     * Shipping mode from the intent: 1 and 2 hide the ship button row for paid orders; any other
     * value leaves it to the viewer to ship.
     */
    private int isHair; //是否云仓发货

    private LinearLayout ll_goods;
    private LinearLayout ll_btn;
    private ImageView img_ic;
    private RelativeLayout rl_logistics;
    private RelativeLayout rl_top;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_copy_1;
    private TextView tv_copy_2;
    private TextView tv_shop_name;
    private TextView tv_count;
    private TextView tv_btn1;
    private TextView tv_btn2;
    private TextView tv_btn3;
    private TextView tv_order_num;
    private TextView tv_transaction;
    private TextView tv_create;
    private TextView tv_pay_time;
    private TextView tv_send_time;
    /**
     * Product id from the order response, opened by onClick() for img_goods; null until the first
     * response arrives.
     */
    private String mProductId;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order_details;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        // The title bar is made 45dp plus the status-bar height, and that same height is added as
        // top padding, so its content sits below the status bar. For example, a 63px status bar
        // gives height dp2px(45)+63 and top padding 63.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(titleParams);
        rl_top.setPadding(0,statusBarHeight,0,0);
        // Every extra is read before initView(), because initView() branches on mUserType to
        // choose the icon and copy buttons.
        mUserType = getIntent().getIntExtra("userType",2);
        mRoomId = getIntent().getStringExtra("roomId");
        mOrderId = getIntent().getStringExtra("orderId");
        mOrderType = getIntent().getIntExtra("orderStatus",0);
        isHair = getIntent().getIntExtra("is_hair",0);//是否云仓发货
        initView();
    }

    private void initView() {
        rl_logistics = findViewById(R.id.rl_logistics);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_copy_1 = findViewById(R.id.tv_copy_1);
        tv_copy_2 = findViewById(R.id.tv_copy_2);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        ll_goods = findViewById(R.id.ll_goods);
        tv_count = findViewById(R.id.tv_count);
        tv_btn1 = findViewById(R.id.tv_btn1);
        tv_btn2 = findViewById(R.id.tv_btn2);
        tv_btn3 = findViewById(R.id.tv_btn3);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_transaction = findViewById(R.id.tv_transaction);
        tv_create = findViewById(R.id.tv_create);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_send_time = findViewById(R.id.tv_send_time);
        ll_btn = findViewById(R.id.ll_btn);
         img_ic = findViewById(R.id.img_ic);
        // Role 2 hides both copy buttons and shows a different header icon; roles 1 and others
        // keep the copy buttons.
        if (mUserType == 2){
            tv_copy_1.setVisibility(View.GONE);
            tv_copy_2.setVisibility(View.GONE);
            img_ic.setImageResource(R.mipmap.ic_live_shop);
        }else {
            img_ic.setImageResource(R.mipmap.ic_live_center);
        }
    }

    //获取订单详情
    private void getData() {
        // The loading dialog is dismissed in both onSuccess and onError, so it never outlives the
        // request. This method runs on every onResume(), and again after a successful cancel or
        // confirm-receipt, so the screen refreshes when returning from the pay, ship or address
        // screens.
        progressDiglogUtils.showLoadDialog("请稍后...",false);
        MainHttpUtil.getOrderDetails(mUserType,mOrderId,mRoomId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                // Any nonzero code leaves the whole screen as it was, with no message shown.
                if (code == 0) {
                    OrderDetailsBean orderDetailsBean = new Gson().fromJson(info, OrderDetailsBean.class);
                    userName = orderDetailsBean.shipping_user;
                    tv_name.setText(userName);
                    userPhone = orderDetailsBean.mobile;
                    tv_phone.setText(userPhone);
                    // Address is province, city, district and street joined with no separator, and
                    // the same string is later copied by tv_copy_1.
                    userAddress = orderDetailsBean.province.concat(orderDetailsBean.city).concat(orderDetailsBean.district).concat(orderDetailsBean.adress);
                    tv_address.setText(userAddress);
                    tv_shop_name.setText(orderDetailsBean.room_autograph);
                    mOrderMoney = orderDetailsBean.order_money;
                    mProductId = orderDetailsBean.product_id;
                    // Old rows are cleared only when the new list is non-empty; an empty or
                    // missing list keeps whatever rows were shown before.
                    if(orderDetailsBean.product_list!=null&&orderDetailsBean.product_list.size()>0){
                        ll_goods.removeAllViews();
                        for(int i=0,j=orderDetailsBean.product_list.size(); i<j;i++){
                            final OrderGoodsBean          orderGoodsBean = orderDetailsBean.product_list.get(i);
                            OrderGoodsInfoItem orderGoodsInfoItem = new OrderGoodsInfoItem(mContext);
                            ImgLoader.display(mContext,orderGoodsBean.pic_url,orderGoodsInfoItem.img_goods);
                            orderGoodsInfoItem.tv_goods_name.setText(orderGoodsBean.product_name);
                            orderGoodsInfoItem.tv_goods_spec.setText(orderGoodsBean.product);
                            orderGoodsInfoItem.tv_goods_num.setText("x".concat(orderGoodsBean.product_cnt));
                            // Price text depends on which parts are positive: both gives points
                            // plus yuan, points alone gives points, a price alone gives yuan, and
                            // neither leaves tv_price as the item created it. For example,
                            // integral 100 with price "9.90" shows 100白积分 + 9.90元.
                            if (orderGoodsBean.integral>0&&(Double.parseDouble(orderGoodsBean.product_price)>0)){
                                orderGoodsInfoItem.tv_price.setText(showPrice(String.valueOf(orderGoodsBean.integral)).concat("白积分").concat(" + ").concat(showPrice(orderGoodsBean.product_price)).concat("元"));
                            } else if (orderGoodsBean.integral>0){
                                orderGoodsInfoItem.tv_price.setText(showPrice(String.valueOf(orderGoodsBean.integral)).concat("白积分"));
                            }else if (Double.parseDouble(orderGoodsBean.product_price)>0){
                                orderGoodsInfoItem.tv_price.setText(showPrice(orderGoodsBean.product_price).concat("元"));
                            }
                            // Every row after the first gets a 10dp top margin, so rows are spaced
                            // apart without a gap above the first.
                            if(i!=0){
                                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) orderGoodsInfoItem.rl_root.getLayoutParams();
                                relativeParams.setMargins(0,DpUtil.dp2px(10),0,0);
                                orderGoodsInfoItem.rl_root.setLayoutParams(relativeParams);
                            }
                            orderGoodsInfoItem.img_goods.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GoodsInfoActivity.forward(orderGoodsBean.product_id,mContext);
                                }
                            });
                            // Each row has its own click listener on the image that captures that
                            // row's product_id, unlike onClick(), which uses the order-level
                            // mProductId.
                            ll_goods.addView(orderGoodsInfoItem.getRootView());
                        }
                    }
                    // Positive freight adds only a space; zero or less appends the free-shipping
                    // label after the first total line.
                    String tag = Float.parseFloat(orderDetailsBean.freight_monye)>0?" ":" [包邮]";
                    // Html.fromHtml renders the <br/> as a line break and shows the amount paid in
                    // bold red below the first line.
                    tv_count.setText(Html.fromHtml(orderDetailsBean.payment_data_one + tag +"<br/>" + "<strong><font color= '#ED213A'>实付：" + orderDetailsBean.payment_data_tow + "</font></strong>"));
                    mOrderNum = orderDetailsBean.order_sn;
                    tv_order_num.setText("订单编号：".concat(mOrderNum));
                    // Each optional field (transaction number, created, paid, shipped) is hidden
                    // when empty and shown again when present, so a refresh cannot leave an old
                    // value visible.
                    if(TextUtils.isEmpty(orderDetailsBean.pay_num)){
                        tv_transaction.setVisibility(View.GONE);
                    }else{
                        tv_transaction.setVisibility(View.VISIBLE);
                        tv_transaction.setText("交易号：".concat(orderDetailsBean.pay_num));
                    }
                    if(TextUtils.isEmpty(orderDetailsBean.create_time)){
                        tv_create.setVisibility(View.GONE);
                    }else{
                        tv_create.setVisibility(View.VISIBLE);
                        tv_create.setText("创建时间：".concat(orderDetailsBean.create_time));
                    }
                    if(TextUtils.isEmpty(orderDetailsBean.pay_time)){
                        tv_pay_time.setVisibility(View.GONE);
                    }else{
                        tv_pay_time.setVisibility(View.VISIBLE);
                        tv_pay_time.setText("付款时间：".concat(orderDetailsBean.pay_time));
                    }
                    if(TextUtils.isEmpty(orderDetailsBean.shipping_time)){
                        tv_send_time.setVisibility(View.GONE);
                    }else{
                        tv_send_time.setVisibility(View.VISIBLE);
                        tv_send_time.setText("发货时间：".concat(orderDetailsBean.shipping_time));
                    }
                    mOrderType = orderDetailsBean.order_status;
                    // Each case sets the logistics row, status text and button row for one status.
                    // Listeners are replaced on each refresh, and buttons not touched in a branch
                    // keep their earlier visibility. Status values outside 0–4 leave the previous
                    // status UI unchanged.
                    switch (mOrderType){
                        case 0://买家未付款
                            rl_logistics.setVisibility(View.GONE);
                            if (mUserType == 1){
                                tv_status.setText("等待买家付款");
                                ll_btn.setVisibility(View.GONE);
                            }else {
                                tv_status.setText("等待付款");
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn1.setText("取消订单");
                                tv_btn2.setText("立即付款");
                                // Cancel and pay actions. Paying passes order_sn as "order", and
                                // the address change passes the server's order_id as
                                // "updateAddressId".
                                tv_btn1.setOnClickListener(v -> cancelOrder(mOrderId));
                                tv_btn2.setOnClickListener(v -> {
                                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                                    intent.putExtra("order", mOrderNum);
                                    startActivity(intent);
                                });
                                tv_btn3.setVisibility(View.VISIBLE);
                                tv_btn3.setText("修改地址");
                                tv_btn3.setOnClickListener(v -> {
                                    Intent intent = new Intent(mContext, AddressListActivity.class);
                                    intent.putExtra("updateAddressId", orderDetailsBean.order_id);
                                    startActivity(intent);
                                });
                            }
                            break;
                        case 1://已付款
                            rl_logistics.setVisibility(View.GONE);
                            if (mUserType == 1){
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.GONE);
                                tv_btn1.setText("联系买家");
                                tv_btn2.setText("发货");

                                // In cloud or institution shipping modes the contact and ship
                                // buttons are set up but the whole row is hidden, so only
                                // self-shipping shows them.
                                if(isHair == 1){//云仓发货
                                    tv_status.setText("云仓商品，等待平台发货");
                                    ll_btn.setVisibility(View.GONE);
                                }else if(isHair == 2){//机构发货
                                    tv_status.setText("机构商品，等待机构发货");
                                    ll_btn.setVisibility(View.GONE);
                                }else {//自己发货
                                    tv_status.setText("等待发货");
                                }


                                tv_btn1.setOnClickListener(v -> {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    // Dials the recipient's mobile number from this response
                                    // through the system dialer.
                                    intent.setData(Uri.parse("tel:" + orderDetailsBean.mobile));
                                    mContext.startActivity(intent);
                                });
                                tv_btn2.setOnClickListener(v -> {
                                    Intent intent = new Intent(mContext, GoodsSendActivity.class);
                                // The ship screen receives order_sn under the key "orderId", not
                                // mOrderId.
                                intent.putExtra("orderId", mOrderNum);
                                    startActivity(intent);
                                });
                            }else {
                                tv_status.setText("等待卖家发货");
                                // The paying side sees no buttons unless is_refund is 0, in which
                                // case only the return button is shown. That button sends the
                                // whole order as a Parcelable with type 1.
                                ll_btn.setVisibility(View.GONE);
                                if (orderDetailsBean.is_refund == 0){
                                    ll_btn.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.GONE);
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                    tv_btn1.setText("退货");
                                    tv_btn1.setOnClickListener(v -> {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, Barter_Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("OrderDetailsBean",orderDetailsBean);
                                        intent.putExtras(bundle);
                                        intent.putExtra("type",1);
                                        startActivity(intent);
                                    });
                                }
                            }
                            break;
                        case 2://已发货
                            rl_logistics.setVisibility(View.VISIBLE);
                            if (mUserType == 1){
                                ll_btn.setVisibility(View.GONE);
                                tv_status.setText("已发货");
                            }else {
                                tv_status.setText("卖家已发货");
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.GONE);
                                tv_btn2.setText("确认收货");
                                // is_refund 1 hides the refund button. The refund path sends the
                                // order without a type extra and closes this screen, while the
                                // return path for paid orders keeps it open.
                                if (orderDetailsBean.is_refund == 1){
                                    tv_btn1.setVisibility(View.GONE);
                                }else {
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn1.setText("退款");
                                    tv_btn1.setOnClickListener(v -> {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, Barter_Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("OrderDetailsBean", orderDetailsBean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    });
                                }
                                tv_btn2.setOnClickListener(v -> confirmReceipt(mOrderId));
                            }
                            break;
                        // Statuses 3 and 4 offer no actions; only 3 keeps the logistics row
                        // visible.
                        case 3://收货
                            rl_logistics.setVisibility(View.VISIBLE);
                            if (mUserType == 1){
                                tv_status.setText("买家已收货，订单完成");
                            }else {
                                tv_status.setText("订单已完成");
                            }
                            ll_btn.setVisibility(View.GONE);
                            break;
                        case 4://取消
                            rl_logistics.setVisibility(View.GONE);
                            if (mUserType == 1){
                                tv_status.setText("买家已取消订单");
                            }else {
                                tv_status.setText("订单已取消");
                            }
                            ll_btn.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles copy, logistics and product-image clicks using userName, userPhone, userAddress,
        // mOrderNum and mProductId as set by the last successful getData(); before that they are
        // still null.
        int id = v.getId();
        if (id == R.id.tv_copy_1) {
            // Copies name, phone and address as three labelled lines in one plain-text clip.
            String saveData = "姓名  "+userName+"\n" +
                    "电话  "+userPhone+"\n" +
                    "地址  "+userAddress;
            ClipboardManager cm = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", saveData);
            cm.setPrimaryClip(mClipData);
            ToastUtil.show("复制成功");
        } else if (id == R.id.tv_copy_2) {
            ClipboardManager cm_2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm_2.setText(mOrderNum);
            ToastUtil.show("复制成功");
        } else if (id == R.id.rl_logistics) {
            // The logistics page is a web view on CommonAppConfig.HOST, looked up by order_sn.
            String mUrl = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=logistics&order_sn=" + mOrderNum;
            WebViewActivity.forward(mContext, mUrl);
        } else if (id == R.id.img_goods) {//商品详情
            GoodsInfoActivity.forward(mProductId,mContext);
        }
    }

    //取消订单
    private void cancelOrder(String orderId) {
        // The dialog's confirm button sends the cancel request. Success shows a toast and reloads
        // through getData() so the status switches to cancelled; failure shows the server's
        // message. No loading dialog is shown during this request.
        DialogUitl.showSimpleDialog(mContext,
                "是否确定取消该订单？",
                "放弃",
                "取消",
                true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        dialog.dismiss();
                        MainHttpUtil.userCancelOrder(orderId, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                if (code == 0){
                                    ToastUtil.show("订单已取消");
                                    getData();
                                }else {
                                    ToastUtil.show(msg);
                                }
                            }
                        });
                    }
                });
    }

    //确认收货
    private void confirmReceipt(String orderId) {
        // Confirm first closes the prompt and shows a loading dialog. Success reloads the order,
        // which should move it to status 3; a nonzero code shows the server message; a network
        // error shows a fixed toast. Both outcomes close the loading dialog.
        DialogUitl.showSimpleDialog(mContext,
                "请确认已经收到货！",
                "取消",
                "确认",
                true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        dialog.dismiss();
                        progressDiglogUtils.showLoadDialog("收货中...",true);
                        MainHttpUtil.userConfirmReceipt(orderId, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                progressDiglogUtils.dismiss();
                                if (code == 0){
                                    getData();
                                }else {
                                    ToastUtil.show(msg);
                                }
                            }

                            @Override
                            public void onError() {
                                super.onError();
                                progressDiglogUtils.dismiss();
                                ToastUtil.show("网络链接失败，请稍后再试！");
                            }
                        });
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in main() means the order is fetched on first display and again
        // each time the user comes back from another screen.
        getData();
    }

    /**
     * Removes a trailing ".0" or ".00" only when the text from the first dot onward is exactly
     * that. For example, "12.00" becomes "12" and "12.0" becomes "12", while "12.50", "12.5" and
     * text without a dot come back unchanged.
     */
    private String showPrice(String retainedPrice) {
        String reprice = retainedPrice;
        if(retainedPrice.contains(".")){
            String s1 = retainedPrice.substring(retainedPrice.indexOf("."),retainedPrice.length());
            if(s1.equals(".0")){
                reprice=retainedPrice.substring(0,retainedPrice.length() - 2);
            }else if(s1.equals(".00")){
                reprice=retainedPrice.substring(0,retainedPrice.length() - 3);
            }
        }
        return reprice;
    }


}
