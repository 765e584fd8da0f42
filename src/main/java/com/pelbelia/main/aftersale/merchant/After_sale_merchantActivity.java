package com.pelbelia.main.aftersale.merchant;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.After_sale_Adapter;
import com.pelbelia.main.aftersale.After_sale_Bean;
import com.pelbelia.main.aftersale.Details_Barter_Activity;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The seller's after-sale requests: the buyers' refund, return and exchange requests on the
 * seller's orders; a row opens its details in seller mode ("type" "1").
 */
public class After_sale_merchantActivity extends AbsActivity implements View.OnClickListener, After_sale_Adapter.OnLiveOrderItemButtonOnClick {

    private CommonRefreshView refreshView;
    private After_sale_Adapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        findViewById(R.id.tv_terrace).setOnClickListener(this);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new After_sale_Adapter(mContext);
        mAdapter.setOnLiveOrderItemButtonOnClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<After_sale_Bean>() {
            @Override
            public RefreshAdapter<After_sale_Bean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.Merchant_rf_list(p, callback);
            }

            @Override
            public List<After_sale_Bean> processData(String[] info) {
                return JSON.parseArray(Arrays.toString(info), After_sale_Bean.class);
            }

            @Override
            public void onRefreshSuccess(List<After_sale_Bean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<After_sale_Bean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        WebViewActivity.forward(mContext, HtmlConfig.CONTACT_SERVIDE);
    }

    @Override
    public void onLiveOrderItemButtonOnClick(int actionType, int action, After_sale_Bean order, int pos) {
        if (actionType == 2) {
            Intent intent = new Intent(mContext, Details_Barter_Activity.class);
            intent.putExtra("refund_id", order.getRefund_id());
            intent.putExtra("Mobile", order.getMobile());
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (actionType == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + order.getMobile()));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView.initData();
    }
}
