/*
 * Shows a paged list of reviews fetched with MainHttpUtil.getMyUnionEvaList, using the "UserType"
 * extra, an optional "ShopId" extra and the page number. The top bar is sized to 45dp plus the
 * status bar height and padded by the status bar height. Both item callbacks are empty, so taps
 * and long presses do nothing.
 */
package com.pelbelia.main.activity.union;

import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.UnionEvaListAdapter;
import com.pelbelia.main.activity.union.bean.UnionEvaBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 评价列表页
 */

public class UnionEvaListActivity extends AbsActivity implements OnItemClickListener<UnionEvaBean> {
    private RelativeLayout rl_top;
    private CommonRefreshView refreshView;
    private UnionEvaListAdapter mAdapter;
    private String type;//用户类型
    /**
     * Sent as the shop id whenever the intent has no "ShopId" extra.
     */
    private String mShopId = "-1";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_eva_list;
    }

    @Override
    protected void main() {
        // No null check: a missing "UserType" extra leaves type null, which is sent as is.
        type = getIntent().getStringExtra("UserType");
        // hasExtra keeps the "-1" default when the key is absent. If the key is present with a
        // null value, mShopId becomes null.
        if (getIntent().hasExtra("ShopId")) {
            mShopId = getIntent().getStringExtra("ShopId");
        }
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        //顶部栏高度加上状态栏高度
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // 45dp plus the status bar height; the top padding then pushes the bar's content below the
        // status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(params);
        rl_top.setPadding(0, statusBarHeight, 0, 0);
        initRv();
    }
    /**
     * 初始化RecyclerView
     */
    private void initRv() {
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        refreshView.setLayoutManager(manager);
        mAdapter = new UnionEvaListAdapter(mContext);
        mAdapter.setOnItemClickListener(this);//item项点击事件
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UnionEvaBean>() {
            @Override
            public RefreshAdapter<UnionEvaBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMyUnionEvaList(type,mShopId, p, callback);
            }

            @Override
            public List<UnionEvaBean> processData(String[] info) {
                // Each info string must be a JSON object, because Arrays.toString joins them into
                // array text.
                return JSON.parseArray(Arrays.toString(info), UnionEvaBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UnionEvaBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<UnionEvaBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // The list loads once here; nothing in this class reloads it after returning from another
        // screen.
        refreshView.initData();
    }

    @Override
    public void onItemClick(UnionEvaBean bean, int position) {

    }

    @Override
    public void onItemLongClick(UnionEvaBean bean, int position) {

    }
}
