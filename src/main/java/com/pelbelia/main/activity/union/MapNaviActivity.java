/*
 * Reads the coordinates from the intent at start and shows them. When a merchantId is given, it
 * fetches the shop details to fill in the name and address. The fetched name is kept in mName and
 * used as the label of the geo: query built on the navigation tap, so a tap before the answer
 * arrives, or with no merchant, sends the coordinates alone.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Shows where a merchant is ("lat", "lng", "merchantId") and hands the navigation to a map app
 * through a geo: intent. Also reached by the implicit action com.taishihui.tsh.activity.mapNavi.
 */
public class MapNaviActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_name, tv_address, tv_location;
    /**
     * The coordinates stay the strings the intent carried and go into both the text and the URI
     * unchanged.
     */
    private String mLat, mLng, mName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_navi;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mLat = getIntent().getStringExtra("lat");
        mLng = getIntent().getStringExtra("lng");
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_location = findViewById(R.id.tv_location);
        tv_location.setText(mLat + " , " + mLng);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_navi).setOnClickListener(this);
        String merchantId = getIntent().getStringExtra("merchantId");
        if (!TextUtils.isEmpty(merchantId)) {
            MainHttpUtil.getShopDetails(merchantId, new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    // A non-zero code leaves name and address empty and mName null.
                    if (code == 0) {
                        MerchantDetailsBean bean = new Gson().fromJson(info, MerchantDetailsBean.class);
                        mName = bean.shop_name;
                        tv_name.setText(bean.shop_name);
                        tv_address.setText(bean.shop_address);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_navi) {
            // Uri.encode percent-encodes the name, so spaces become %20 and the label cannot break
            // the query.
            String label = mName == null ? "" : "(" + Uri.encode(mName) + ")";
            // Example: lat 30.1, lng 120.2 and name "A B" give geo:30.1,120.2?q=30.1,120.2(A%20B).
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + mLat + "," + mLng + "?q=" + mLat + "," + mLng + label));
            // Checks for a handling app first, since starting an intent that no app can handle
            // throws ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) == null) {
                ToastUtil.show("未安装地图应用");
                return;
            }
            startActivity(intent);
        }
    }
}
