/*
 * Builds the checkout screen for a single product order. main() reads the product, quantity,
 * activity, live-room and grabbing extras from the launching intent. initView() binds the views,
 * and initData() fetches the order preview to fill the address, goods, price, points and ID-card
 * rows. A changed address comes back through onActivityResult, which stores the new address id and
 * calls getFreightMoney() to refresh freight, deliverability and totals through the same
 * setMoney() overloads. Submitting checks address, ID card and deliverability in that order, then
 * creates the order and hands its "order" string to OrderPayActivity.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.IdCardInputDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.GoodsPayInfoBean;

import java.text.DecimalFormat;

/**
 * 商品下单
 */

public class GoodsPayInfoActivity extends AbsActivity implements View.OnClickListener{

    private RelativeLayout rl_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_money;
    private TextView tv_num;
    private TextView tv_count_money;
    private TextView tv_submit;
    private TextView tv_pay_money;
    private RoundedImageView img_goods;
    /**
     * Stays null until an address arrives from the preview or from an address screen; onClick uses
     * null to choose between the add-address and address-list screens, and submit refuses null or
     * empty values.
     */
    private String mAddressId;
    private String mProductId;
    /**
     * Quantity arrives as a string; initData and getFreightMoney parse it with Integer.valueOf, so
     * a missing or non-numeric extra throws there.
     */
    private String mProductNum;
    private EditText et_other;
    private TextView tv_freight;
    private TextView tv_count_pay;
    private TextView tv_pay_text;
    /**
     * Goods total from the preview, kept as a string so a freight refresh can recompute the
     * payable total without fetching the goods again.
     */
    private String mPayMoney;
    private RelativeLayout rl_points;
    private TextView tv_points;
    private String goodsId;
    private TextView tv_hint;
    private ImageView img_1;
    private TextView tv_1;
    /**
     * 1 when the server prices the order in points plus cash; it picks which setMoney overload
     * runs, both at load and after freight refreshes.
     */
    private int isPoints;
    /**
     * Points actually charged: the goods' requirement, or the user's balance when that balance is
     * smaller.
     */
    private double mPayPoint;
    /**
     * One request code shared by the add-address and address-list screens, so onActivityResult
     * handles both results the same way.
     */
    public static int RequestCode = 10011;
    private boolean isGrabbing = false;
    private String mActId;
    private String mOrderGrabbingId;
    private boolean isJoin = false;
    /**
     * Forwarded to OrderPayActivity only when it equals 1.
     */
    private int isCard = 0;

    /**
     * Starts at 0, so submit is blocked until the preview or a freight refresh reports the address
     * as deliverable.
     */
    private int isDistribution;
    private RelativeLayout rl_idCard;
    private TextView tv_idCard;
    private TextView tv_add;
    /**
     * 1 when the goods need an ID card; this shows the ID row and makes mIdCard mandatory on
     * submit.
     */
    private int needCard;
    /**
     * Full ID number entered in the dialog; only a masked form is displayed.
     */
    private String mIdCard;
    private boolean canPay =true;
    private String liveId;
    private String roomId;
    private View rl_top;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_goods_pay_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        mProductId = getIntent().getStringExtra("productId");
        mProductNum = getIntent().getStringExtra("productNum");
        goodsId=getIntent().getStringExtra("ID");
        if (getIntent().hasExtra("liveId")){
            liveId=getIntent().getStringExtra("liveId");
        }
        if (getIntent().hasExtra("RoomId")){
            roomId=getIntent().getStringExtra("RoomId");
        }
        if (getIntent().hasExtra("ActId")){
            mActId = getIntent().getStringExtra("ActId");
        }
        // JoinIn is read only when GrabbingId is present, so it has no effect on its own.
        if (getIntent().hasExtra("GrabbingId")){
            mOrderGrabbingId = getIntent().getStringExtra("GrabbingId");
            isGrabbing = true;
            if (getIntent().hasExtra("JoinIn")){
                isJoin = true;
            }
        }
        if (getIntent().hasExtra("IsCard")){
            isCard = getIntent().getIntExtra("IsCard",0);
        }
        initView();
        initData();
    }

    private void initView() {
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_count_money = (TextView) findViewById(R.id.tv_count_money);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        img_goods = (RoundedImageView) findViewById(R.id.img_goods);
        et_other = (EditText) findViewById(R.id.et_other);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_count_pay = (TextView) findViewById(R.id.tv_count_pay);
        tv_pay_text = (TextView) findViewById(R.id.tv_pay_text);
        rl_points = (RelativeLayout) findViewById(R.id.rl_points);
        tv_points = (TextView) findViewById(R.id.tv_points);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        img_1 = (ImageView) findViewById(R.id.img_1);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        rl_idCard = (RelativeLayout) findViewById(R.id.rl_idCard);
        tv_idCard = (TextView) findViewById(R.id.tv_idCard);
        tv_add = (TextView) findViewById(R.id.tv_add);

        rl_idCard.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initData() {
        // Product id, quantity and the optional activity id drive the preview; a nonzero code
        // shows the message and closes the screen.
        MainHttpUtil.getGoodsPayInfo(Integer.valueOf(mProductNum), mProductId, mActId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (code == 0) {
                    GoodsPayInfoBean goodsPayInfoBean = new Gson().fromJson(data, GoodsPayInfoBean.class);
                    // An empty address_id means the user has no address; mAddressId stays null, so
                    // tapping the row opens the add-address screen.
                    if (goodsPayInfoBean.adress.address_id.equals("")) {
                        tv_name.setText("暂无地址");
                        tv_address.setText("点击添加收货地址");
                    } else {
                        tv_name.setText(goodsPayInfoBean.adress.consignee);
                        tv_phone.setText(goodsPayInfoBean.adress.mobile);
                        tv_address.setText(goodsPayInfoBean.adress.proince_name + " " +
                                goodsPayInfoBean.adress.city_name + " " + goodsPayInfoBean.adress.address);
                        mAddressId = goodsPayInfoBean.adress.address_id;
                    }

                    // Only the first goods entry is displayed; an empty list would throw here.
                    GoodsPayInfoBean.GoodsBean goodsBean = goodsPayInfoBean.goods.get(0);
                    ImgLoader.display(mContext, goodsBean.img, img_goods);
                    tv_content.setText(goodsBean.product_name);
                    tv_type.setText(goodsBean.norms_name);
                    tv_num.setText("x".concat(goodsBean.product_cnt));
                    tv_pay_text.setText("共".concat(goodsBean.product_cnt).concat("件，合计"));

                    isPoints = goodsPayInfoBean.is_integral;
                    if (isPoints==1){
                        tv_money.setText(goodsBean.integral+"白积分" +" + " +"¥" + goodsBean.price);
                        mPayMoney = goodsPayInfoBean.total_amount;
                        // The cash subtotal is count times unit price, e.g. 2 × "9.90" gives 19.8,
                        // shown as "19.80"; the points part comes from the order-level integral.
                        double count = Integer.parseInt(goodsBean.product_cnt) * Double.valueOf(goodsBean.price);
                        tv_count_money.setText(goodsPayInfoBean.integral+"白积分 + ¥"+new DecimalFormat("0.00").format(count));
                        tv_1.setText("我的白积分");
                        rl_points.setVisibility(View.VISIBLE);
                        tv_points.setText(String.valueOf(goodsPayInfoBean.users_integral));
                        // When the balance is short, the hint shows the shortfall and says cash
                        // covers it, e.g. 100 needed with 60 held shows "40.00" and charges 60
                        // points.
                        if (goodsPayInfoBean.users_integral<goodsPayInfoBean.integral){
                            tv_hint.setVisibility(View.VISIBLE);
                            img_1.setVisibility(View.VISIBLE);
                            double v = goodsPayInfoBean.integral - goodsPayInfoBean.users_integral;
                            DecimalFormat df=new DecimalFormat("0.00");
                            tv_hint.setText("您的白积分不足！商品所需白积分"+goodsPayInfoBean.integral+"，剩余"+df.format(v)+"白积分将使用现金等额抵扣");
                            mPayPoint = goodsPayInfoBean.users_integral;
                        }else {
                            mPayPoint = goodsPayInfoBean.integral;
                        }
                        // The payable total is computed from the order total plus freight, not
                        // from the subtotal above.
                        setMoney(mPayMoney,goodsPayInfoBean.freight_monye,mPayPoint);
                    }else {
                        tv_money.setText("¥" + goodsBean.price);
                        mPayMoney = goodsPayInfoBean.total_amount;
                        tv_count_money.setText("¥ " + mPayMoney);
                        setMoney(mPayMoney,goodsPayInfoBean.freight_monye);
                    }
                    needCard = goodsPayInfoBean.is_carded;
                    if (needCard ==1){
                        rl_idCard.setVisibility(View.VISIBLE);
                    }else {
                        rl_idCard.setVisibility(View.GONE);
                    }

                    // Deliverability of the default address; getFreightMoney overwrites it when
                    // the address changes.
                    isDistribution = goodsPayInfoBean.is_distribution;
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Adds freight to the goods total and writes the freight, summary and bottom-bar totals. With
     * points above 0, both totals show points plus cash, e.g. total "10.5" and freight "5" with 60
     * points gives "60.0白积分 + ¥15.50". Double.valueOf throws on null or non-numeric strings.
     */
    private void setMoney(String total_amount, String freight_monye, double mPayPoint) {
        double correct_price = Double.valueOf(total_amount) + Double.valueOf(freight_monye);
        DecimalFormat df=new DecimalFormat("0.00");

        tv_freight.setText("¥ " + freight_monye);
        if (mPayPoint>0){
            tv_count_pay.setText(mPayPoint+ "白积分" + " + " +"¥"+ df.format(correct_price));
            tv_pay_money.setText("   "+mPayPoint + "白积分"+"\n" + "+ "  +df.format(correct_price) + "元");
        }else {
            tv_count_pay.setText("¥ " + df.format(correct_price));
            tv_pay_money.setText("¥ " + df.format(correct_price));
        }
    }

    /**
     * Cash-only variant: freight is shown as received, and the sum of total and freight is
     * formatted to two decimals, e.g. "10.5" + "0" gives "10.50".
     */
    private void setMoney(String total_amount, String freight_monye) {
        double correct_price = Double.valueOf(total_amount) + Double.valueOf(freight_monye);
        DecimalFormat df=new DecimalFormat("0.00");

        tv_freight.setText(freight_monye);
        tv_count_pay.setText(df.format(correct_price));
        tv_pay_money.setText("¥"+df.format(correct_price));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, and canClick() can swallow the tap entirely.
        hideKeyBoard();
        if (!canClick()) {
            return;
        }

        if (v == rl_address) {
            if (mAddressId == null) {  // 跳到添加地址界面
                startActivityForResult(new Intent(mContext, AddressActivity.class), RequestCode);
            } else {  // 跳到选择地址界面
                startActivityForResult(new Intent(mContext, AddressListActivity.class), RequestCode);
            }
        } else if (v == tv_submit) {
            // Checks run in this order, so only the first missing item is reported.
            if (mAddressId == null||mAddressId.length()<1){
                ToastUtil.show("请填写收货地址");
                return;
            }
            if (needCard ==1&&TextUtils.isEmpty(mIdCard)){
                ToastUtil.show("购买跨境商品需填写身份证信息");
                return;
            }
            // Deliverability reflects the last preview or freight response for the current
            // address.
            if (isDistribution==0){
                ToastUtil.show("收货地址不在配送范围");
                return;
            }
            // The remark is trimmed; mIdCard, liveId, roomId and mActId may be null when they
            // don't apply.
            MainHttpUtil.generateOrder(mProductId, mProductNum, mAddressId, liveId, et_other.getText().toString().trim(), mIdCard, roomId, mActId, new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (code == 0) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                        // Only the "order" field of the response is passed on, and this screen
                        // then closes, so back skips the checkout.
                        intent.putExtra("order",jsonObject.getString("order"));
                        if (isCard==1){
                            intent.putExtra("IsCard",isCard);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });

        }else if (v==rl_idCard){
           initIDCardDialog(mIdCard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode && resultCode == RESULT_OK) {  // 地址选择成功
            if (data != null) {
                mAddressId = data.getStringExtra("AddressId");
                tv_name.setText(data.getStringExtra("Name"));
                String phone = data.getStringExtra("Phone");
                // Numbers of 11 or more characters are masked to the first three plus the last
                // four, e.g. "12345678901" becomes "123****8901"; shorter ones are shown as they
                // are. A missing Phone extra throws here.
                if (phone.length()<11){
                    tv_phone.setText(phone);
                }else {
                    String start = phone.substring(0, 3);
                    String end = phone.substring(phone.length() - 4, phone.length());
                    tv_phone.setText(start.concat("****").concat(end));
                }
                tv_address.setText(data.getStringExtra("Address"));

                // A new address can change both freight and deliverability, so both are fetched
                // again.
                getFreightMoney();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under these tags before the activity is torn down.
        MainHttpUtil.cancel("liveGoodsPayInfo");
        MainHttpUtil.cancel("generateOrder");
        super.onDestroy();
    }

    //地址切换时，获取运费
    private void getFreightMoney(){
        // Uses goodsId, the "ID" extra, rather than mProductId, together with the new address and
        // quantity.
        MainHttpUtil.setFreightFreight(mAddressId,goodsId, Integer.valueOf(mProductNum), new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // getInteger returns an Integer, so a missing is_distribution throws when
                    // unboxed into the int field.
                    isDistribution = jsonObject.getInteger("is_distribution");
                    // Reuses the stored goods total and points, so only freight changes in the
                    // recomputed totals.
                    if (isPoints==1){
                        setMoney(mPayMoney,jsonObject.getString("freight_monye"),mPayPoint);
                    }else {
                        setMoney(mPayMoney,jsonObject.getString("freight_monye"));
                    }

                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Opens the dialog prefilled with the current number. On save it stores the number and shows
     * it as the first four characters, six stars and the last four, so an 18-character ID keeps 8
     * visible. It also relabels the button; input shorter than four characters throws in
     * substring.
     */
    private void initIDCardDialog(String content) {
        IdCardInputDialog idCardInputDialog = new IdCardInputDialog(content);
        idCardInputDialog.setOnSaveCallback((dialog, s) -> {
            dialog.dismiss();
            mIdCard = s;
            tv_idCard.setText("身份信息：" + s.substring(0, 4) + "******" + s.substring(s.length() - 4));
            tv_add.setText("修改");
        });
        idCardInputDialog.show(getSupportFragmentManager(), "IdCardInputDialog");
    }

}
