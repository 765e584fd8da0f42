/*
 * Shows the shopping mall recommendation feed in a two-column staggered grid, under a header built
 * from category, activity, countdown and module data. Each page-1 load starts getModelData, which
 * shows a loading dialog and takes the module list from the string cached in AppTypeConfig or from
 * the server, then calls getTopData. getTopData stores the categories, runs mOnTypes, passes the
 * combined header bean to the adapter and empties the cached module string. Tapping a category or
 * item needs login and opens a category, merchant or product screen. The feed is requested only on
 * the first loadData; onDestroy stops the adapter's timer.
 */
package com.pelbelia.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.MerchantDetails2Activity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.ShopTypeActivity;
import com.pelbelia.main.shop.adapter.ShoppingMallAdapter;
import com.pelbelia.main.shop.bean.ShopTopDataBean;
import com.pelbelia.main.shop.bean.ShopTopModelBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 购物中心 推荐ViewHolder
 */
public class ShopRecommendViewHolder extends AbsMainViewHolder implements
        ShoppingMallAdapter.OnTypeItemClickListener, OnItemClickListener<ShoppingMallIndexBean> {

    private CommonRefreshView refreshView;
    private ShoppingMallAdapter mAdapter;
    /**
     * Category sent with every feed page request; nothing in this holder changes it from "0".
     */
    private String mType = "0";
    private boolean isRedPacketClick = false;//红包是否点击
    private HttpCallback mGetVideoCallback;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Null when the adapter is built; filled from the top-data response and then given to the
     * adapter with setTopBean.
     */
    private ShopTopDataBean indexTopBean;
    /**
     * Set by getModelData's server path or by parsing the cached string in getTopData, then
     * attached to indexTopBean.topModelBean.
     */
    private List<ShopTopModelBean> modelBeanList;//购物专区模块
    private boolean isLoad = false;
    private ShopTopModelBean shopTopModelBean;
    /**
     * getTopData calls this without a null check on every successful response, so it must be set
     * through setOnTypes before page 1 loads.
     */
    private Runnable mOnTypes;//分类存好后

    public ShopRecommendViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_shop_recommend;
    }

    /**
     * Runs each time the top data has stored the categories.
     */
    public void setOnTypes(Runnable onTypes) {
        mOnTypes = onTypes;
    }


    @Override
    public void init() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initRv();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The status bar colour is reset on every loadData, while the first-load check below gates
        // only the feed request.
        StatusBarUtil.setStatusColor((Activity) mContext, R.color.background_main, true);
        if (!isFirstLoadData()) {
            return;
        }
        refreshView.initData();
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);

        // Two columns; GalleryItemDecoration assumes this span count when it assigns left and
        // right gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshView.setLayoutManager(manager);
        refreshView.getHeader().setAccentColor(ViewUtil.getColor(mContext, R.color.text_hint));
        // Both header arguments are still null here; the header data arrives later through
        // setTopBean.
        mAdapter = new ShoppingMallAdapter(mContext, indexTopBean, modelBeanList);
        mAdapter.OnTypeItemClickListener(this);
        mAdapter.setOnItemClickListener(this);
        refreshView.setItemDecoration(new GalleryItemDecoration());

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShoppingMallIndexBean>() {
            @Override
            public RefreshAdapter<ShoppingMallIndexBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getShoppingMallIndexGoods(p, mType, callback);
                // Header data is refreshed only on page 1, alongside the feed request, so
                // load-more pages leave the header alone.
                if (p == 1) {
                    //获取模块类型
                    getModelData();
                }
            }

            @Override
            public List<ShoppingMallIndexBean> processData(String[] info) {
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

    /**
     * ITEM点击
     */
    @Override
    public void onItemClick(int position, String typeId, String actionName) {

        if (!canClick()) {
            return;
        }

        // Users who are not logged in are sent to login instead of the category screen.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }

        Intent intent = new Intent(mContext, ShopTypeActivity.class);
        intent.putExtra("TypeId", typeId);
        intent.putExtra("TypeName", actionName);
        mContext.startActivity(intent);
    }

    /**
     * 获取顶部数据
     */
    private void getTopData() {
        MainHttpUtil.getShoppingMallTop(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Closes the dialog that getModelData opened before any requests were sent.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    Gson gson = new Gson();
                    indexTopBean = gson.fromJson(info, ShopTopDataBean.class);
                    // The same category JSON is stored under two keys, then mOnTypes is run before
                    // the adapter check.
                    AppTypeConfig.writeShopTypes(gson.toJson(indexTopBean.product_category));
                    AppTypeConfig.writeShopFirstTypeData(gson.toJson(indexTopBean.product_category));
                    mOnTypes.run();
                    if (null != mAdapter) {

                        mAdapter.initTime();
                        // initTime runs first; the timer is stopped only when both the activity
                        // deadline and the activity list are null.
                        if (null == indexTopBean.product_activity_deadline && indexTopBean.product_activity_list == null) {
                            mAdapter.stopTimer();
                        }

                        // The length test treats short strings such as "" or "[]" (2 characters)
                        // as no cached modules.
                        if (AppTypeConfig.getShopTopModel().length() > 5) {
                            JSONArray jsonArray = JSONArray.parseArray(AppTypeConfig.getShopTopModel());
                            modelBeanList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                shopTopModelBean = gson.fromJson(jsonArray.getString(i), ShopTopModelBean.class);
                                modelBeanList.add(shopTopModelBean);
                            }
                        }

                        // Without a cache this keeps the list built by getModelData's server path,
                        // which may be empty.
                        indexTopBean.topModelBean = modelBeanList;
                        mAdapter.setTopBean(indexTopBean);
                        // Emptying the cache makes the next page-1 load take the server path in
                        // getModelData.
                        AppTypeConfig.writeShopTopModel("");
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On failure only the dialog is closed; the header and categories keep their old
                // values.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }
        });
    }

    private void getModelData() {
        // The dialog is closed in getTopData's callbacks, so every path below must reach
        // getTopData.
        progressDiglogUtils.showLoadDialog("加载中...", true);

        if (AppTypeConfig.getShopTopModel().length() > 5) {
            getTopData();
        } else {
            MainHttpUtil.getShopIndexModel(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // The list is reset before the code check, so an error code leaves an empty
                    // module list.
                    modelBeanList = new ArrayList<>();
                    if (code == 0) {
                        Gson gson = new Gson();
                        if (info.length > 0) {
                            for (int i = 0; i < info.length; i++) {
                                shopTopModelBean = gson.fromJson(info[i], ShopTopModelBean.class);
                                modelBeanList.add(shopTopModelBean);
                            }
                        }
                    }
                    getTopData();
                }

                @Override
                public void onError() {
                    super.onError();
                    // Network errors still go on to getTopData, so the dialog closes and the
                    // header loads without modules.
                    getTopData();
                }
            });
        }
    }

    @Override
    public void onItemClick(ShoppingMallIndexBean bean, int position) {

        if (!canClick()) {
            return;
        }

        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }

        // Type 4 rows open the merchant page by shop_id; other rows open the product, adding
        // activity extras only when activity_id is non-empty.
        if (bean.type == 4) {
            Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
            intent.putExtra("merchantId", bean.shop_id);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            if (!TextUtils.isEmpty(bean.activity_id)) {
                intent.putExtra("ActId", bean.activity_id);
                intent.putExtra("ActName", bean.activity_name);
            }
            intent.putExtra("productId", bean.product_id);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void onItemLongClick(ShoppingMallIndexBean bean, int position) {

    }

    public void scrollToTop() {
        refreshView.getRecyclerView().scrollToPosition(0);
    }

    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 10dp gap used for the bottom spacing, the outer side margins and, halved, the gap
         * between columns.
         */
        private int offset = DpUtil.dp2px(10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Position 0 gets no bottom spacing.
            if (childAdapterPosition != 0) {
                outRect.bottom = offset;
            }
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // A span index of -1 leaves the side offsets unset.
            if (params.getSpanIndex() == -1) {
            } else if (params.getSpanIndex() % 2 == 0) {
                // The left column gets 10dp outside and 5dp inside, the right column 5dp inside
                // and 10dp outside, so the two columns end up 5 + 5 = 10dp apart. Positions 0 and
                // 1 skip this in the left column, and only 0 in the right.
                if (childAdapterPosition != 0 && childAdapterPosition != 1) {
                    outRect.right = offset / 2;
                    outRect.left = offset;
                }
            } else {
                if (childAdapterPosition != 0) {
                    outRect.left = offset / 2;
                    outRect.right = offset;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's timer before the base teardown.
        if (null != mAdapter) {
            mAdapter.stopTimer();
        }
        super.onDestroy();
    }

    private String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid")
                + "YOUR_SIGN_SALT");
    }


}
