/*
 * Shows a two-column paged grid of photos for the shop whose id arrives as the "ShopId" extra.
 * Each page is fetched with MainHttpUtil.getMerchantPhoto and parsed into ShopImgBean items.
 * Tapping a photo opens the AllUtils image browser with every loaded photo URL, starting at the
 * tapped position.
 */
package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopPhotoAdapter;
import com.pelbelia.main.activity.union.bean.ShopImgBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopPhotoActivity extends AbsActivity implements ShopPhotoAdapter.OnShopPhotoItemClickListener {
    protected CommonRefreshView refreshView;
    private ShopPhotoAdapter adapter;
    protected String mShopId;  // 门店id
    private List<String> listImg;//图片预览。图片地址的集合
    private List<ImageView> listImgView;//图片预览。图片控件的集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_photo;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // No null check: if the extra is missing, mShopId is null and is sent as is.
        mShopId = getIntent().getStringExtra("ShopId");
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        refreshView.setLayoutManager(manager);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 10f, 10f);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        refreshView.setItemDecoration(itemDecoration);
        adapter = new ShopPhotoAdapter(mContext);
        adapter.OnShopPhotoItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopImgBean>() {
            @Override
            public RefreshAdapter<ShopImgBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback httpCallback) {
                MainHttpUtil.getMerchantPhoto(mShopId, p, httpCallback);
            }

            @Override
            public List<ShopImgBean> processData(String[] info) {
                // The joined strings must each be a JSON object for the array parse to succeed.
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
        // Loads the first page once during main; nothing here reloads it later.
        refreshView.initData();
    }

    /**
     * 图片预览
     */
    private void initImg(SquareImageView imageView, int position) {
        // Both lists are rebuilt on every tap from the adapter's current list, so photos from
        // pages loaded later are included. listImgView holds the tapped view once per URL, keeping
        // both lists the same size: five loaded photos give five URLs and the same view five
        // times.
        listImg = new ArrayList<>();
        listImgView= new ArrayList<>();
        for (int i = 0; i < adapter.getList().size(); i++) {
            listImg.add(adapter.getList().get(i).pic_url);
            listImgView.add(imageView);
        }
        // The cast requires mContext to be an Activity; position indexes into listImg.
        AllUtils.startImagePage((Activity) this.mContext, listImg, listImgView, position);
    }

    @Override
    public void onTypeItemClick(SquareImageView view, int position) {
        initImg(view, position);
    }
}
