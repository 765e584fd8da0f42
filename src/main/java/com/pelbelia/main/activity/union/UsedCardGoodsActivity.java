/*
 * Lists, page by page, the goods that card holders have bought from one shop, whose id arrives in
 * the "ShopID" extra. CommonRefreshView drives the paging: it calls loadData() with a page number,
 * passes each response's string array through processData() into beans, and hands the beans to
 * UsedCardGoodsAdapter. An empty result shows the view_null_data layout. The four refresh and
 * load-more callbacks are left empty, so this page adds no handling of its own for those events.
 */
package com.pelbelia.main.activity.union;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.UsedCardGoodsAdapter;
import com.pelbelia.main.activity.union.bean.UsedCardGoodsBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 持吾卡人已购买主体
 */

public class UsedCardGoodsActivity extends AbsActivity implements View.OnClickListener {
    private CommonRefreshView refreshView;
    private UsedCardGoodsAdapter adapter;
    /**
     * Read once in main() and sent with every page request.
     */
    private String shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_card_goods;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        shopId = getIntent().getStringExtra("ShopID");
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new UsedCardGoodsAdapter(mContext);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UsedCardGoodsBean>() {
            @Override
            public RefreshAdapter<UsedCardGoodsBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number p comes from CommonRefreshView and is passed to the request
                // unchanged together with the shop id.
                MainHttpUtil.getUsedCardGoods(p,shopId,callback);
            }

            @Override
            public List<UsedCardGoodsBean> processData(String[] info) {
                // Arrays.toString joins the element strings into bracketed, comma-separated text,
                // which is valid JSON array text when each element is a JSON object. For example,
                // the elements {"id":1} and {"id":2} become [{"id":1}, {"id":2}], which fastjson
                // then parses into two beans.
                return JSON.parseArray(Arrays.toString(info), UsedCardGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UsedCardGoodsBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<UsedCardGoodsBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // initData() is called after the data helper is installed, because it is the helper that
        // supplies the adapter and performs the first load.
        refreshView.initData();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }
}
