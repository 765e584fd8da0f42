/*
 * Lists the goods of one shop category in a two-column staggered grid inside a refreshable
 * CommonRefreshView. loadData fetches the category header with getShopType, stores it as topBean
 * and hands it to the adapter. Only after that does it call refreshView.initData, which pages
 * goods through getShoppingMallIndexGoods with mTypeId. Both the success and the error path of the
 * header request start the list, so goods load even without a header. Tapping a sub-category opens
 * the mall search page in a web view; tapping a goods item opens its detail page, or the login
 * screen for a guest.
 */
package com.pelbelia.main.shop;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.adapter.ShopTypeAdapter;
import com.pelbelia.main.shop.bean.ShopTypeTopBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;
import com.pelbelia.main.views.AbsMainViewHolder;

import java.util.Arrays;
import java.util.List;

public class ShopTypeViewHolder extends AbsMainViewHolder implements ShopTypeAdapter.OnTypeItemClickListener, OnItemClickListener<ShoppingMallIndexBean> {
    private CommonRefreshView refreshView;// 刷新列表控件
    private ShopTypeAdapter mAdapter;
    private HttpCallback mGetVideoCallback;
    /**
     * Category id used by both the header request and the paged goods requests; set through
     * setTypeId before loadData.
     */
    private String mTypeId;
    /**
     * Header data; null until getTopData succeeds with code 0, and the item decoration reads it to
     * decide the offsets of position 0.
     */
    private ShopTypeTopBean topBean;
    private ProgressDiglogUtils progressDiglogUtils;

    public ShopTypeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_shop_type;
    }

    @Override
    public void init() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initRv();
    }

    private void initRv() {
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);

        StaggeredGridLayoutManager manager =new  StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        refreshView.setLayoutManager(manager);

        refreshView.getHeader().setAccentColor(ViewUtil.getColor(mContext,R.color.text_hint));

        // The adapter is built while topBean is still null; getTopData later passes the parsed
        // header in through setTopBean.
        mAdapter =new ShopTypeAdapter(mContext,topBean);
        mAdapter.OnTypeItemClickListener(this);
        mAdapter.setOnItemClickListener(this);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        refreshView.setItemDecoration(new GalleryItemDecoration());

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShoppingMallIndexBean>() {
            @Override
            public RefreshAdapter<ShoppingMallIndexBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getShoppingMallIndexGoods(p, mTypeId, callback);
            }

            @Override
            public List<ShoppingMallIndexBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", which parses as a JSON array
                // when each element is the text of one JSON object.
                return JSON.parseArray(Arrays.toString(info), ShoppingMallIndexBean.class);

            }

            @Override
            public void onRefreshSuccess(List<ShoppingMallIndexBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }
            @Override
            public void onLoadMoreSuccess(List<ShoppingMallIndexBean> loadItemList, int loadItemCount) {

            }
            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void onItemClick(int position, String typeId) {
        if (!canClick()) return;

        // For a sub-category id of 12 this appends "&id=12&grade=2" to SHOPPING_MALL_SEARCH.
        String url = HtmlConfig.SHOPPING_MALL_SEARCH+"&id="+typeId+"&grade=2";
        WebViewActivity.forward2(mContext, url);
    }

    @Override
    public void onItemClick(ShoppingMallIndexBean bean, int position) {
        if (!canClick())
            return;

        // Guests are sent to login instead of the goods page.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext);
    }

    @Override
    public void onItemLongClick(ShoppingMallIndexBean bean, int position) {

    }

    private void getTopData() {
        MainHttpUtil.getShopType(mTypeId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 replaces topBean; any other code keeps the previous value, which is
                // null on the first load.
                if (code == 0) {
                    Gson gson = new Gson();
                    topBean = gson.fromJson(info,ShopTypeTopBean.class);
                    if (mAdapter !=null)
                        mAdapter.setTopBean(topBean);
                }
                // The goods list starts only after the header answer, so the adapter already holds
                // the header when the first page arrives.
                refreshView.initData();
            }

            @Override
            public void onError() {
                super.onError();
                refreshView.initData();
            }
        });
    }

    /**
     * Gives grid cells 10dp spacing: half the offset above and below every cell, and a full outer
     * edge with a half inner edge on each column.
     */
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private int offset = DpUtil.dp2px(10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            outRect.bottom = offset / 2;
            outRect.top = offset / 2;

            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            // Items spanning both columns report span index -1 and get only the vertical offsets.
            if (params.getSpanIndex()!=-1){ //fullSpan时值为-1
                if ((params.getSpanIndex() % 2 )== 0 ) { // 0,2,4,6
                    // When a header is loaded, position 0 in the left column keeps zero side
                    // offsets.
                    if (topBean!=null && pos ==0 ){

                    }else{
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else {//1,3,5,7
                    // Position 0 in the right column gets no side offsets.
                    if (pos !=0){
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }
                }
            }
        }
    }

    public void setTypeId(String typeId) {
        mTypeId=typeId;
    }

    @Override
    public void loadData() {
        // Returns early whenever isFirstLoadData() reports false, so those calls skip both the
        // header and the goods fetch.
        if (!isFirstLoadData()) {
            return;
        }
        getTopData();
    }
}
