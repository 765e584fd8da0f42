package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopPhotoAdapter;
import com.pelbelia.main.activity.union.bean.ShopImgBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.sxh.picturebrowse.picutils.AllUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The merchant's own album of the shop "ShopId": add a picture, tap one to view it.
 */
public class MerchantPhotoActivity extends AbsActivity implements View.OnClickListener,
        ShopPhotoAdapter.OnShopPhotoItemClickListener {

    private static final int REQUEST_PICTURE = 100;
    private CommonRefreshView refreshView;
    private ShopPhotoAdapter adapter;
    private String mShopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_photo;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mShopId = getIntent().getStringExtra("ShopId");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new ShopPhotoAdapter(mContext);
        adapter.OnShopPhotoItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopImgBean>() {
            @Override
            public RefreshAdapter<ShopImgBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMerchantPhoto(mShopId, p, callback);
            }

            @Override
            public List<ShopImgBean> processData(String[] info) {
                return JSON.parseArray(Arrays.toString(info), ShopImgBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ShopImgBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<ShopImgBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        refreshView.initData();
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
    public void onTypeItemClick(SquareImageView img, int position) {
        List<String> urls = new ArrayList<>();
        List<ImageView> views = new ArrayList<>();
        for (ShopImgBean bean : adapter.getList()) {
            urls.add(bean.pic_url);
            views.add(img);
        }
        AllUtils.startImagePage((Activity) mContext, urls, views, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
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
                String url = JSON.parseObject(info[0]).getString("img");
                MainHttpUtil.addMerchantPhoto(mShopId, url, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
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
