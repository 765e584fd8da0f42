/*
 * Lists withdrawal records in a refreshing list. The DataHelper ties the adapter to paged loading:
 * loadData asks MainHttpUtil for page p in the subclass's mode, and processData turns the returned
 * strings into beans. Subclasses only supply getMode.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.CashListAdapter;
import com.pelbelia.main.bean.CashListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A withdrawal-detail tab: the paged withdrawal records of one mode, reloaded each time the tab is
 * shown.
 */
public abstract class AbsCashDetailViewHolder extends AbsMainViewHolder {

    private CommonRefreshView mRefreshView;
    private CashListAdapter mAdapter;

    public AbsCashDetailViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    /**
     * The withdrawal mode this tab lists (as CashWithdrawalActivity's "mode").
     */
    protected abstract int getMode();

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh;
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // This layout shows when a load brings no records.
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new CashListAdapter(mContext);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<CashListBean>() {
            @Override
            public RefreshAdapter<CashListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The subclass's mode is sent with every page request, so each tab only gets its
                // own records.
                MainHttpUtil.cashWithdrawalList(p, getMode(), callback);
            }

            @Override
            public List<CashListBean> processData(String[] info) {
                // info holds one JSON object string per record; Arrays.toString joins them into a
                // JSON array, so {"a":1} and {"b":2} become "[{"a":1}, {"b":2}]".
                return JSON.parseArray(Arrays.toString(info), CashListBean.class);
            }
        });
    }

    @Override
    public void loadData() {
        // Nothing is guarded with isFirstLoadData, so every call starts a new load.
        mRefreshView.initData();
    }
}
