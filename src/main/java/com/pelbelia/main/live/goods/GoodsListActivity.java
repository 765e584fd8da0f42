/*
 * Shows a two-column staggered grid of goods under a title taken from the "Title" extra. The
 * "Type" extra picks the request: 2 loads the recommend list, 3 calls getPingPaiGoods with the
 * title as an argument, and any other value is passed on to getGoodsTypeList. CommonRefreshView
 * drives loading and paging through the DataHelper, and the first page is requested as soon as the
 * grid is set up. Tapping an item opens GoodsInfoActivity with its product_id, or opens the login
 * screen instead when the user is not logged in.
 */
package com.pelbelia.main.live.goods;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.adapter.GoodsListAdapter;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;

import java.util.Arrays;
import java.util.List;

public class GoodsListActivity extends AbsActivity implements OnItemClickListener<ShoppingMallIndexBean> {
    private CommonRefreshView recyclerView;
    private GoodsListAdapter mAdapter;
    private TextView tv_title;
    private String mTitle;
    /**
     * Defaults to 0 when the Type extra is absent; it selects the request loadData makes.
     */
    private int mType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        tv_title = findViewById(R.id.tv_title);
        mTitle = getIntent().getStringExtra("Title");
        tv_title.setText(mTitle);
        mType = getIntent().getIntExtra("Type", 0);
        initRv();
    }

    private void initRv() {
        recyclerView = findViewById(R.id.recyclerView);
        // Two vertical spans. Each item's span index, 0 or 1, decides its side margins in
        // GalleryItemDecoration.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.getHeader().setAccentColor(ViewUtil.getColor(mContext, R.color.color_d1));
        mAdapter = new GoodsListAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setEmptyLayoutId(R.layout.view_null_data);
        recyclerView.setItemDecoration(new GalleryItemDecoration());
        recyclerView.setDataHelper(new CommonRefreshView.DataHelper<ShoppingMallIndexBean>() {
            @Override
            public RefreshAdapter<ShoppingMallIndexBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView and is forwarded to whichever
                // request is chosen.
                if (mType == 2) {
                    MainHttpUtil.getGoodsRecommendList(p, callback);
                } else if( mType == 3){
                    MainHttpUtil.getPingPaiGoods(p,mTitle,callback);
                }else
                {
                    MainHttpUtil.getGoodsTypeList(p, mType, callback);
                }

            }

            @Override
            public List<ShoppingMallIndexBean> processData(String[] info) {
                // Rebuilds JSON array text from the info elements with Arrays.toString and parses
                // it into goods beans.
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
        // Requests the first page right after the helper is attached, because the helper must be
        // set before initData can use it.
        recyclerView.initData();

    }

    @Override
    public void onItemClick(ShoppingMallIndexBean bean, int position) {
        if (!canClick()) {
            return;
        }
        // Logged-out users are sent to login and the item is not opened.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext);
    }

    @Override
    public void onItemLongClick(ShoppingMallIndexBean bean, int position) {

    }

    /**
     * Spacing for the two-column grid, with offset equal to 12dp. Every item gets offset/2 on top
     * and bottom, so rows sit a full offset apart. The left column gets a full offset on its left
     * and half on its right, and the right column the reverse, so each outer edge and the gap
     * between columns are 12dp. For example, if dp2px(12) is 36 px, items get 18 px above and
     * below and the column gap is 18 + 18 = 36 px.
     */
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private int offset = DpUtil.dp2px(12);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = offset / 2;
            outRect.top = offset / 2;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // A span index of -1 means the item has no span assigned yet, so it keeps only the
            // vertical offsets.
            if (layoutParams.getSpanIndex() != -1) {
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    outRect.right = offset / 2;
                    outRect.left = offset;
                } else {
                    outRect.left = offset / 2;
                    outRect.right = offset;
                }
            }
        }
    }

}
