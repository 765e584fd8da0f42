/*
 * Shows the qualification of shop "ShopId". One getMerchantQua request returns the shop name and
 * the business and food licence picture urls, which fill the three views. A non-zero code shows
 * the server's message and leaves the views empty. Back is the only clickable view.
 */
package com.pelbelia.main.activity.union;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The qualification of the shop "ShopId": its business licence and food licence pictures.
 */
public class MerchantQuaActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_name;
    private ImageView img_license, img_sp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_qua;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        tv_name = findViewById(R.id.tv_name);
        img_license = findViewById(R.id.img_license);
        img_sp = findViewById(R.id.img_sp);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The request starts in main, and the views are filled only when the reply arrives. If the
        // "ShopId" extra is missing, null is sent as the id.
        MainHttpUtil.getMerchantQua(getIntent().getStringExtra("ShopId"), new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                JSONObject obj = JSON.parseObject(info);
                tv_name.setText(obj.getString("shop_name"));
                // A missing or failed picture shows ic_default in its place.
                ImgLoader.displayWithError(mContext, obj.getString("business_license"), img_license, R.mipmap.ic_default);
                ImgLoader.displayWithError(mContext, obj.getString("food_license"), img_sp, R.mipmap.ic_default);
            }
        });
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
