/*
 * Shows a paged list of items filtered by an optional category id, under a top bar that extends
 * behind the status bar. The adapter reports category taps through onTypeItemClick, which stores
 * the id in mTypeId and reloads. loadData reads mTypeId on every request, so the filter applies to
 * later pages too. mTypeId starts null, so the first load passes null to getUnionEvaList. Tapping
 * an item opens ActInfoActivity with its product_id.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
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
import com.pelbelia.main.activity.union.adapter.UnionEvaAdapter;
import com.pelbelia.main.activity.union.bean.UnionEvaBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class UnionEvaActivity extends AbsActivity implements OnItemClickListener<UnionEvaBean>
        ,UnionEvaAdapter.OnUnionTypeItemClickListener{
    private RelativeLayout rl_top;
    private CommonRefreshView refreshView;
    private UnionEvaAdapter mAdapter;
    private String mTypeId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_eva;
    }

    @Override
    protected void main() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        //顶部栏高度加上状态栏高度
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The bar's height is 45dp plus the status bar height, and the top padding equals the
        // status bar height, so the content sits just below it. For example, a 24px status bar
        // plus 45dp at 3x (135px) gives a 159px bar. The parent of rl_top is expected to be a
        // LinearLayout to match these params.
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
        mAdapter = new UnionEvaAdapter(mContext);
        mAdapter.setOnItemClickListener(this);//item项点击事件
        // A separate listener for category entries; its taps come back through onTypeItemClick.
        mAdapter.OnUnionTypeItemClickListener(this);//分类item点击事件
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UnionEvaBean>() {
            @Override
            public RefreshAdapter<UnionEvaBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getUnionEvaList(mTypeId,p, callback);
            }

            @Override
            public List<UnionEvaBean> processData(String[] info) {
                // The strings are joined by Arrays.toString into "[a, b]" JSON array text before
                // parsing.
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
        refreshView.initData();

    }
    @Override
    public void onItemClick(UnionEvaBean bean, int position) {
        // Returns early when canClick() reports false, so no screen opens in that case.
        if (!canClick()) {
            return;
        }
        Intent intent=new Intent(mContext,ActInfoActivity.class);
        intent.putExtra("productId",bean.product_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(UnionEvaBean bean, int position) {

    }

    @Override
    public void onTypeItemClick(String typeId) {
        // Changing the category restarts from the first page with the new filter; a null typeId is
        // passed through unchanged.
        mTypeId=typeId;
        refreshView.initData();
    }
}
