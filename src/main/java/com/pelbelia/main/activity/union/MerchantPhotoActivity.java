/*
 * Adds an upload flow to the shop album page it extends. tv_add opens a single-image picker. The
 * chosen file is uploaded with uploadCover, and the url in that reply is then attached to shop
 * mShopId with addMerchantPhoto. The two requests are chained, so a failed upload never reaches
 * the add step, and the album reloads only after both succeed. mShopId and refreshView belong to
 * ShopPhotoActivity.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The merchant's own album of the shop "ShopId": the shop's album (ShopPhotoActivity) with a
 * button to add a picture.
 */
public class MerchantPhotoActivity extends ShopPhotoActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult tell the picker's result apart from other results passing through.
     */
    private static final int REQUEST_PICTURE = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_photo;
    }

    @Override
    protected void main() {
        // The parent's setup runs first; then the back and add buttons of this layout are wired.
        super.main();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_add) {
            ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).setCrop(false)
                    .start(this, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no intent.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picker returns its paths under "select_result"; with single selection only the first
        // path is used.
        ArrayList<String> images = data.getStringArrayListExtra("select_result");
        if (images == null || images.isEmpty()) {
            return;
        }
        MainHttpUtil.uploadCover(new File(images.get(0)), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The upload reply's first info element is a JSON object whose "img" field is the
                // stored image url.
                String url = JSON.parseObject(info[0]).getString("img");
                MainHttpUtil.addMerchantPhoto(mShopId, url, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // Reloads the album so the new picture appears.
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
    }
}
