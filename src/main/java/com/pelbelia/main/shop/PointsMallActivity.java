/*
 * Shows a two-column, paged grid of points-mall goods under a collapsing toolbar, with an optional
 * row of category filters read from the app's shop-type config. main() first pads the toolbar,
 * title bar and category row by the status bar height, then builds the category grid and the
 * refresh list. The chosen category lives in mGoodsType, which loadData sends with every page
 * request, so a category tap only has to call initData to reload. Tapping a goods cell opens its
 * detail page, and the order button opens the order list.
 */
package com.pelbelia.main.shop;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.adapter.PointsMallAdapter;
import com.pelbelia.main.shop.adapter.ShopTypeGridAdapter;
import com.pelbelia.main.shop.bean.PointsMallBean;
import com.pelbelia.main.shop.bean.ShopIndexLabelBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointsMallActivity extends AbsActivity implements PointsMallAdapter.OnListItemClickListener<PointsMallBean>{
    private Toolbar toolbar;

    private CommonRefreshView refreshView;
    private RelativeLayout rl_title;
    private GridView gv_type;
    private RelativeLayout rl_type;
    private TextView tv_order;

    private PointsMallAdapter mAdapter;

    /**
     * Category id sent with each page request until a category is tapped; onItemClick in initType
     * overwrites it.
     */
    private String mGoodsType="0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_mall;
    }

    @Override
    protected void main() {
        toolbar=findViewById(R.id.toolbar);
        rl_title=findViewById(R.id.rl_title);
        int height= StatusBarUtil.getStatusBarHeight(mContext);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar grows by the status bar height so the 45dp bar sits below it; for example, a
        // 60px status bar plus dp2px(45) gives the full toolbar height.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext) + DpUtil.dp2px(45);
        toolbar.setLayoutParams(layoutParams);


        Toolbar.LayoutParams layoutParams1= (Toolbar.LayoutParams) rl_title.getLayoutParams();;
        // The top margin pushes the title row down inside the taller toolbar, so it lines up with
        // the 45dp area rather than the status bar.
        layoutParams1.setMargins(0,height,0,0);
        rl_title.setLayoutParams(layoutParams1);


        gv_type=findViewById(R.id.gv_type);

        rl_type=findViewById(R.id.rl_type);
        CollapsingToolbarLayout.LayoutParams linearParams1 = (CollapsingToolbarLayout.LayoutParams) rl_type.getLayoutParams();
        // The raw status bar height in pixels is used directly as the top margin.
        linearParams1.topMargin= height;
        rl_type.setLayoutParams(linearParams1);


        tv_order=findViewById(R.id.tv_order);
        tv_order.setOnClickListener(v -> {
            startOrder();
        });
        initType();
        initRv();
    }
    private void initType(){
        List<ShopIndexLabelBean> category=new ArrayList<>();
        String shopTypes = AppTypeConfig.getShopTypes();
        // Each array element is turned back into JSON text and read by Gson, so ShopIndexLabelBean
        // fields are filled by Gson's field-name mapping, not fastjson's.
        JSONArray jsonArray = JSON.parseArray(shopTypes);
        Gson gson = new Gson();
        for(int i=0;i<jsonArray.size();i++){
            ShopIndexLabelBean shopIndexLabelBean = gson.fromJson(jsonArray.getJSONObject(i).toJSONString(), ShopIndexLabelBean.class);
            category.add(shopIndexLabelBean);
        }
        // With no categories, the filter grid is hidden and mGoodsType keeps its default for every
        // request.
        if (category.size() > 0) {
            gv_type.setVisibility(View.VISIBLE);
            ShopTypeGridAdapter typeAdapter=new ShopTypeGridAdapter(mContext,category);
            gv_type.setAdapter(typeAdapter);
            gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Storing the id before initData matters: the reload calls loadData, which
                    // reads mGoodsType for the first page of the new category.
                    mGoodsType=category.get(position).category_id;
                    refreshView.initData();
                }
            });
        } else {
            gv_type.setVisibility(View.GONE);
        }
    }

    private void initRv(){
        refreshView=findViewById(R.id.refreshView);
        // Two spans per row; GalleryItemDecoration relies on this, splitting cells into even and
        // odd span indexes.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,2);
        refreshView.setLayoutManager(gridLayoutManager);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter=new PointsMallAdapter(mContext);
        mAdapter.OnListItemClickListener(this);
        refreshView.setItemDecoration(new GalleryItemDecoration());
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<PointsMallBean>() {
            @Override
            public RefreshAdapter<PointsMallBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getPointsMall(p,mGoodsType,callback);
            }

            @Override
            public List<PointsMallBean> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]", which is a JSON array whenever
                // each element is a JSON object, so fastjson can parse the whole page in one call.
                return JSON.parseArray(Arrays.toString(info),PointsMallBean.class);
            }

            @Override
            public void onRefreshSuccess(List<PointsMallBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<PointsMallBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        refreshView.initData();
    }
    @Override
    public void onItemClick(PointsMallBean bean, int position, int type) {
        if (!canClick()) {
            return;
        }
        GoodsInfoActivity.forward(bean.product_id,mContext);
    }
    private void startOrder(){
        Intent intent = new Intent(mContext, MyOrderActivity.class);
        intent.putExtra("userType", 2);
        intent.putExtra("orderType", -1);
        startActivity(intent);
    }
    /**
     * Gives every cell a bottom gap of offset and splits side gaps so the middle gutter matches
     * the outer edges. With offset 30px, the left cell gets left 30 and right 15, the right cell
     * gets left 15 and right 30, so the gutter is 15 + 15 = 30.
     */
    class GalleryItemDecoration extends RecyclerView.ItemDecoration {

        private int offset;

        GalleryItemDecoration() {
            offset = DpUtil.dp2px(10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildAdapterPosition(view);
            outRect.bottom = offset;
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
            // GridLayoutManager reports -1 when the span is not yet assigned; then only the bottom
            // gap is set.
            if (spanIndex == -1) {
                return;
            }
            if (spanIndex % 2 == 0) {
                outRect.right = offset / 2;
                outRect.left = offset;
            } else {
                outRect.left = offset / 2;
                outRect.right = offset;
            }
        }
    }
}
