/*
 * Shows a paged list of cash withdrawal records filtered by the "Mode" intent extra, which
 * defaults to -1 when it is absent. main() sets the status bar colour, reads the mode and then
 * builds the list in initView. Each page is fetched with MainHttpUtil.cashWithdrawalList using the
 * page number and that mode, and the returned strings are parsed as JSON beans. onDestroy cancels
 * the "withdrawalList" request tag.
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
import com.pelbelia.main.adapter.CashListAdapter;
import com.pelbelia.main.bean.CashListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class CashListActivity extends AbsActivity {
    private CommonRefreshView mRefreshView;
    private CashListAdapter mAdapter;
    /**
     * Read in main() before initView, since every page request sends it.
     */
    private int mode;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.color_d1);
        mode = getIntent().getIntExtra("Mode",-1);
        initView();
    }


    private void initView() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // This layout is used whenever the list has nothing to show.
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new CashListAdapter(mContext);
        // The empty view is shown before the first page is requested.
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<CashListBean>() {
            @Override
            public RefreshAdapter<CashListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.cashWithdrawalList(p, mode, callback);
            }

            @Override
            public List<CashListBean> processData(String[] info) {
                // Arrays.toString turns {"{a}","{b}"} into "[{a}, {b}]", so each element must be a
                // JSON object string for fastjson to parse the array.
                return JSON.parseArray(Arrays.toString(info), CashListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<CashListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<CashListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending list request when the screen closes.
        MainHttpUtil.cancel("withdrawalList");
        super.onDestroy();
    }

    /**
     * Stores mode under "Mode", the key main() reads back.
     */
    public static void forward(Context context, int mode){
        Intent in = new Intent(context, CashListActivity.class);
        in.putExtra("Mode", mode);
        context.startActivity(in);
    }
}
