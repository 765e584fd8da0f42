/*
 * Lists the cards of the shop given by the "ShopId" extra, titled with the "ShopName" extra, in a
 * paged CommonRefreshView. The view asks the data helper to load each page and then to parse the
 * returned strings into ShopCardBean items for the adapter. Tapping an item opens
 * ShopCardDetailsActivity for that card.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopCardAdapter;
import com.pelbelia.main.activity.union.bean.ShopCardBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class ShopCardListActivity extends AbsActivity implements OnItemClickListener<ShopCardBean> {
    private TextView tv_title;
    private CommonRefreshView refreshView;
    private ShopCardAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_list;
    }
    private String mShopId;
    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mShopId=getIntent().getStringExtra("ShopId");
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("ShopName"));
        refreshView=findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new ShopCardAdapter(mContext,1);
        adapter.setOnItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopCardBean>() {
            @Override
            public RefreshAdapter<ShopCardBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView. The shop id is sent with
                // every page.
                MainHttpUtil.getShopCardList(p,mShopId, callback);
            }

            @Override
            public List<ShopCardBean> processData(String[] info) {
                // Arrays.toString joins the JSON object strings into one array literal, such as
                // {"{...}","{...}"} becoming "[{...}, {...}]", which fastjson then parses as a
                // list.
                List<ShopCardBean> list = JSON.parseArray(Arrays.toString(info), ShopCardBean.class);
                return list;
            }

            @Override
            public void onRefreshSuccess(List<ShopCardBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ShopCardBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Runs last, once the layout manager, empty layout and data helper have been set.
        refreshView.initData();
    }

    @Override
    public void onItemClick(ShopCardBean bean, int position) {
        if (!canClick()){
            return;
        }
        // Only CardId and CardName are sent, with no "IsMy", "IsAgent" or "State" extras, so the
        // details screen opens in its default purchase mode 0.
        Intent intent=new Intent(mContext,ShopCardDetailsActivity.class);
        intent.putExtra("CardId",bean.vip_id);
        intent.putExtra("CardName",bean.vip_name);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ShopCardBean bean, int position) {

    }
}
