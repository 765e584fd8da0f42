/*
 * Shows a paged list of hot-progress entries in a CommonRefreshView. The view asks loadData for a
 * page number, passes the server's info array through processData, and hands the parsed beans to
 * UpHotListAdapter. The refresh and load-more hooks are empty, so only the view's own handling
 * follows each load.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.UpHotListAdapter;
import com.pelbelia.main.bean.UpHotProgressBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class UpHotListActivity extends AbsActivity {

    private CommonRefreshView mRefreshView;
    private UpHotListAdapter mAdapter;

    /**
     * Starts this screen from any context.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context,UpHotListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_hot_list;
    }

    @Override
    protected void main() {
        setTitle("热门进度");
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new UpHotListAdapter(mContext);
        // Shows the empty layout until the first page arrives.
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<UpHotProgressBean > () {
            @Override
            public RefreshAdapter<UpHotProgressBean > getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getHotProgress(p, callback);
            }

            @Override
            public List<UpHotProgressBean > processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", so each info element, as a JSON
                // object string, becomes part of one JSON array for fastjson. An empty info array
                // gives "[]" and an empty list.
                return JSON.parseArray(Arrays.toString(info), UpHotProgressBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UpHotProgressBean> list, int count) {

            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<UpHotProgressBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();

    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under the hotProgress tag before the screen is torn down.
        MainHttpUtil.cancel("hotProgress");
        super.onDestroy();
    }
}
