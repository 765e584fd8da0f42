/*
 * Shows a shop's payment QR code, fetched through MainHttpUtil.getCollectMoneyCode with the shop
 * id, an optional amount and an optional open type taken from the launching intent. main() sizes
 * the header under the status bar, reads the extras, wires the buttons and makes the first request
 * through getData(). An amount is chosen in SetCollectMoneyActivity, and onActivityResult draws
 * that result's URL directly, with no server call. mPayMoney doubles as the mode flag: null means
 * no amount is set, and any other value makes the button clear the amount. When the intent carries
 * OpenType, the amount button is hidden and the server's money value and an open label are shown
 * instead.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.QRCodeUtil;

/**
 * 二维码收款
 */
public class CollectMoneyActivity extends AbsActivity {
    /**
     * Matched in onActivityResult so that only results from SetCollectMoneyActivity change the
     * amount.
     */
    private static int RequestCode = 54321;
    private RelativeLayout rl_top;
    private ImageView img_qr;
    private TextView tv_btn;
    private TextView tv_content;
    private TextView tv_money;
    private String mPayMoney;  //收款金额
    private String mShopId;
    private String mShopLogo;
    /**
     * Only "1" and "2" produce a label; any other non-empty value still shows the server's money
     * text with no label.
     */
    private String mOpenType;//是否是购买加盟身份（1-商家版2-企业版）
    private RelativeLayout rl_look;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_o2o_collect_money;
    }

    @Override
    protected void main() {
        mShopId = getIntent().getStringExtra("ShopId");
        mShopLogo = getIntent().getStringExtra("ShopImg");
        rl_top = findViewById(R.id.rl_top);
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // Header height is 45dp plus the status bar, and the top padding pushes its content below
        // the bar; e.g. if dp2px(45) is 135 and the bar is 72px, the header is 207px tall with
        // 72px of padding.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(params);
        rl_top.setPadding(0, statusBarHeight, 0, 0);
        img_qr = findViewById(R.id.img_qr);
        tv_btn = findViewById(R.id.tv_btn);
        tv_content = findViewById(R.id.tv_content);
        tv_money = findViewById(R.id.tv_money);
        rl_look = findViewById(R.id.rl_look);
        // Must run after tv_btn is found, because it hides it, and before getData() so that the
        // first request already carries mOpenType.
        initOpenIdentity();
        tv_btn.setOnClickListener(v -> {
            // A non-null amount means one is set, so the button acts as "clear": "0" is sent to
            // the server, and getData's success branch resets it to null.
            if (mPayMoney != null) { //说明需要清除金额
                mPayMoney = "0";
                getData();
            } else {
                Intent intent = new Intent(mContext, SetCollectMoneyActivity.class);
                intent.putExtra("ShopId", mShopId);
                startActivityForResult(intent, RequestCode);
            }
        });
        rl_look.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MerchantFinanceActivity.class);
            intent.putExtra("merchantId", mShopId);
            startActivity(intent);
        });
        // First request, sent with mPayMoney still null, so it asks for a code with no amount.
        getData();
    }

    private void getData() {
        MainHttpUtil.getCollectMoneyCode(mShopId, mPayMoney, mOpenType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    String url = object.getString("url");
                    // Covers both the first load (null) and the clear path ("0"), putting the
                    // screen back to the no-amount state.
                    if (TextUtils.isEmpty(mPayMoney) || mPayMoney.equals("0")) {  //金额为空 说明需要清除数据
                        mPayMoney = null;
                        tv_money.setText("");
                        tv_content.setText("");
                        tv_btn.setText("设置金额");
                    }
                    // Runs after the reset above, so for an open type the server's money
                    // overwrites the text that was just cleared.
                    if (!TextUtils.isEmpty(mOpenType)) {//如果需要显示相应商家和企业的开通身份 下面是做一些更改
                        tv_money.setText(object.getString("money"));
                        if (mOpenType.equals("1")) {  //商家版开通
                            tv_content.setText("商家版开通");
                        } else if (mOpenType.equals("2")) {  //企业版开通
                            tv_content.setText("企业版开通");
                        }
                    }
                    // Without a logo, a plain 186dp code is drawn at once; with a logo, the image
                    // loads asynchronously, and a plain code is drawn if it fails (null drawable).
                    if (TextUtils.isEmpty(mShopLogo)) {
                        img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                    } else {
                        ImgLoader.displayBitmap(mContext, mShopLogo, drawable -> {
                            if (drawable != null) {
                                img_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(url, DpUtil.dp2px(186), drawable));
                            } else {
                                img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                            }
                        });
                    }
                } else {
                    // A non-zero code leaves the current QR image and amount as they are and only
                    // shows the server message.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the current amount and image
        // untouched.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                mPayMoney = data.getStringExtra("Money");
                // Amount, description and URL all come from the child activity's extras, so no
                // request is made here.
                tv_money.setText("¥ ".concat(mPayMoney));
                tv_content.setText(data.getStringExtra("Content"));
                String url = data.getStringExtra("Url");
                tv_btn.setText("清除金额");
                if (TextUtils.isEmpty(mShopLogo)) {
                    img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                } else {
                    ImgLoader.displayBitmap(mContext, mShopLogo, drawable -> {
                        if (drawable != null) {
                            img_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(url, DpUtil.dp2px(186), drawable));
                        } else {
                            img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                        }
                    });
                }
            }
        }
    }

    /**
     * The button is hidden whenever the extra is present, even if empty; an empty value still
     * skips the labels in getData().
     */
    private void initOpenIdentity() {
        if (getIntent().hasExtra("OpenType")) {
            mOpenType = getIntent().getStringExtra("OpenType");
            tv_btn.setVisibility(View.GONE);
        }
    }
}
