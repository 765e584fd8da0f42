/*
 * Shows a header for what is being paid, then lets the user pick a pay method and pay. Setup
 * depends on Type. Type 1 loads the shop header and shows an amount field, type 5 fills the header
 * from the card extras, and any other value loads the existing order. choosePay stores the method
 * in mPayType and moves the tick. tv_pay leads to submit. For types 1 and 5, submit first creates
 * an order and stores its order_sn in mOrderSn; other types pay OrderSN directly. pay sends
 * mOrderSn and mPayType to unionPayOrder and, on success, opens the result screen with the stored
 * header values.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pays in the nearby-merchant side. "Type" 0 pays the order "OrderSN"; 1 pays a bill of an amount
 * the user types to the shop "MerchantId"; 5 buys the shop card "CardId" ("CardName", "CardPrice",
 * "ShopImg"). The balance is paid through the server; Alipay and WeChat Pay go to the server's
 * third-party step. A paid order opens UnionPayResultActivity.
 */
public class UnionPayActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Sent to the server as the pay method; choosePay compares against these three values.
     */
    public static final int PAY_BALANCE = 1;
    public static final int PAY_ALI = 2;
    public static final int PAY_WX = 3;
    /**
     * Matches the result screen's return so onActivityResult can close this screen.
     */
    private static final int REQUEST_RESULT = 101;

    private RoundedImageView img;
    private TextView tv_name, tv_money;
    private EditText et_money;
    private ImageView img_balance, img_ali, img_wx;
    /**
     * The "Type" extra: 1 is a typed shop bill, 5 is a card purchase, and anything else (default
     * 0) is an existing order.
     */
    private int mType;
    private int mPayType = PAY_BALANCE;
    /**
     * Set from the extra for an existing order, or from the create reply for types 1 and 5. pay
     * always reads it from here.
     */
    private String mOrderSn;
    /**
     * Header values kept by show so pay can pass them to the result screen.
     */
    private String mImgUrl;
    private String mName;
    /**
     * Null for type 1 until submit stores the typed amount.
     */
    private String mMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        img = findViewById(R.id.img);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        et_money = findViewById(R.id.et_money);
        img_balance = findViewById(R.id.img_balance);
        img_ali = findViewById(R.id.img_ali);
        img_wx = findViewById(R.id.img_wx);
        mType = getIntent().getIntExtra("Type", 0);
        // Type 1 has no fixed price: the amount field replaces the price text.
        if (mType == 1) {
            et_money.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.GONE);
            MainHttpUtil.getShopDetails(getIntent().getStringExtra("MerchantId"), new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    if (code == 0) {
                        JSONObject obj = JSON.parseObject(info);
                        show(obj.getString("shop_picture"), obj.getString("shop_name"), null);
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        } else if (mType == 5) {
            show(getIntent().getStringExtra("ShopImg"), getIntent().getStringExtra("CardName"),
                    getIntent().getStringExtra("CardPrice"));
        } else {
            mOrderSn = getIntent().getStringExtra("OrderSN");
            MainHttpUtil.getUnionPayInfo(mOrderSn, new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    if (code == 0) {
                        JSONObject obj = JSON.parseObject(info);
                        show(obj.getString("pic_url"), obj.getString("product_name"), obj.getString("payment_money"));
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
        // The balance method is ticked before any reply arrives, matching the initial mPayType.
        choosePay(PAY_BALANCE);
    }

    private void show(String imgUrl, String name, String money) {
        mImgUrl = imgUrl;
        mName = name;
        mMoney = money;
        ImgLoader.displayWithError(mContext, imgUrl, img, R.mipmap.ic_default);
        tv_name.setText(name);
        // Type 1 passes null here, leaving the hidden price text untouched.
        if (money != null) {
            // For example, "25.5" is shown as ¥25.5.
            tv_money.setText("¥".concat(money));
        }
    }

    private void choosePay(int payType) {
        mPayType = payType;
        img_balance.setImageResource(payType == PAY_BALANCE ? R.mipmap.ic_check_ff : R.drawable.ic_check_no);
        img_ali.setImageResource(payType == PAY_ALI ? R.mipmap.ic_check_ff : R.drawable.ic_check_no);
        img_wx.setImageResource(payType == PAY_WX ? R.mipmap.ic_check_ff : R.drawable.ic_check_no);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.ll_balance) {
            choosePay(PAY_BALANCE);
        } else if (id == R.id.ll_ali) {
            choosePay(PAY_ALI);
        } else if (id == R.id.ll_wx) {
            choosePay(PAY_WX);
        } else if (id == R.id.tv_pay && canClick()) {
            submit();
        }
    }

    private void submit() {
        // One callback serves both create requests: it stores the new order_sn and then pays it.
        HttpCallback2 created = new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    mOrderSn = JSON.parseObject(info).getString("order_sn");
                    pay();
                } else {
                    ToastUtil.show(msg);
                }
            }
        };
        if (mType == 1) {
            String money = et_money.getText().toString().trim();
            // Accepts digits with an optional fraction: "12" and "0.5" pass, while ".5", "12.",
            // "-3" and "1e2" fail. "0" and "0.00" match the pattern but fail the greater-than-zero
            // test. Either failure toasts and stops.
            if (!money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0) {
                ToastUtil.show("请输入付款金额");
                return;
            }
            // Stored so the result screen shows the amount the user typed.
            mMoney = money;
            MainHttpUtil.unionCreateShopOrder(getIntent().getStringExtra("MerchantId"), money, created);
        } else if (mType == 5) {
            MainHttpUtil.unionCreateCardOrder(getIntent().getStringExtra("CardId"), created);
        } else {
            // An existing order already has its number from the extra, so payment starts at once.
            pay();
        }
    }

    private void pay() {
        MainHttpUtil.unionPayOrder(mOrderSn, mPayType, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                Intent intent = new Intent(mContext, UnionPayResultActivity.class);
                intent.putExtra("ImgUrl", mImgUrl);
                intent.putExtra("ShopName", mName);
                intent.putExtra("Money", mMoney);
                // Payment time from the device clock in yyyy-MM-dd HH:mm form, for example
                // 2024-03-05 14:07.
                intent.putExtra("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                if (mType == 5) {
                    // Only a card purchase adds the Card flag for the result screen.
                    intent.putExtra("Card", 1);
                }
                startActivityForResult(intent, REQUEST_RESULT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the result screen, including back, closes this screen as well.
        if (requestCode == REQUEST_RESULT) {
            finish();
        }
    }
}
