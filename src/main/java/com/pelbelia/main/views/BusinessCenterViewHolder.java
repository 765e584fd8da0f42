/*
 * Shows a vertical, paged list of business goods from the server, filtered by the isVip value
 * given at construction. init wires a CommonRefreshView to an adapter and a data helper. The
 * helper fetches each page through MainHttpUtil and turns the raw info strings into beans.
 * loadData starts that fetch only on the holder's first load.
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
import com.pelbelia.main.adapter.BusinessCenterAdapter;
import com.pelbelia.main.bean.BusinessGoodsBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Business
 */
public class BusinessCenterViewHolder extends AbsMainViewHolder {

    /**
     * Passed unchanged with every page request, so it selects which goods the server returns.
     */
    private int isVip;
    private BusinessCenterAdapter adapter;
    private CommonRefreshView refreshView;

    public BusinessCenterViewHolder(Context context, ViewGroup parentView, int isVip) {
        super(context, parentView);
        this.isVip = isVip;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_refresh;
    }

    @Override
    public void init() {
        initRv();
    }

    private void initRv() {
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        adapter = new BusinessCenterAdapter(mContext);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        // Pull-to-refresh is turned off, so data arrives through initData and the helper's page
        // loads.
        refreshView.setRefreshEnable(false);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<BusinessGoodsBean>() {
            @Override
            public RefreshAdapter<BusinessGoodsBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number requested by the refresh view.
                MainHttpUtil.getBusinessGoods(p, isVip,callback);
            }

            @Override
            public List<BusinessGoodsBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]". When each info element is a JSON
                // object string, that yields JSON array text, which fastjson parses into beans.
                return JSON.parseArray(Arrays.toString(info), BusinessGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<BusinessGoodsBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<BusinessGoodsBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Later calls, such as returning to this tab, keep the list already shown instead of
        // fetching again.
        if (!isFirstLoadData()) {
            return;
        }
        refreshView.initData();
    }
}
