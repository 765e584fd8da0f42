/*
 * Shows the user's collected entries in a paged refresh list and lets the user open one, delete
 * one or clear them all. CommonRefreshView asks the DataHelper for pages. The helper requests each
 * page through MainHttpUtil.getCollectionShop and turns the returned string array into
 * ShopCollectionBean objects for the adapter. Tapping an item opens MerchantDetails2Activity. A
 * long press and the submit button both go through delete, whose position argument decides whether
 * the whole list is reloaded or one row is removed.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopCollectionAdapter;
import com.pelbelia.main.activity.union.bean.ShopCollectionBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/*活动收藏*/
public class ActCollectionActivity extends AbsActivity implements OnItemClickListener<ShopCollectionBean> {

    private RelativeLayout rl_top;
    private CommonRefreshView refreshView;
    private TextView tv_submit;

    private ShopCollectionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_collection;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        initRv();

        tv_submit = findViewById(R.id.tv_submit);
        // The button asks for confirmation first. Confirming calls delete with a null id, del flag
        // 1 and position -1, and the -1 makes a successful reply reload the whole list rather than
        // remove a single row.
        tv_submit.setOnClickListener(v -> {
            DialogUitl.showSimpleDialog(mContext, "确定清空当前所有收藏么？", "取消", "清空", true, true, new DialogUitl.SimpleCallback() {
                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    delete(null,1,-1);
                    dialog.dismiss();
                }
            });
        });
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new ShopCollectionAdapter(mContext);
        adapter.setOnItemClickListener(this);
        // The empty layout is registered and shown before the first request, so the screen is not
        // blank while the first page loads.
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        refreshView.showEmpty();
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopCollectionBean>() {
            @Override
            public RefreshAdapter<ShopCollectionBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getCollectionShop(p, callback);
            }

            @Override
            public List<ShopCollectionBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]". When each element is a JSON
                // object string, the result is a JSON array text that fastjson maps into beans.
                return JSON.parseArray(Arrays.toString(info), ShopCollectionBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ShopCollectionBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ShopCollectionBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Starts the first page load. delete also calls this after a clear-all to fetch the list
        // again.
        refreshView.initData();
    }

    /**
     * del and id go to the server as given: 1 with a null id for clear-all, 0 with the row's id
     * for one entry. A position of -1 reloads the list. Any other position removes that adapter
     * row, and if that leaves zero items the empty layout is shown. A non-zero code shows the
     * server message as a toast.
     */
    private void delete(String id,int del,int position) {
        MainHttpUtil.deleteUnionCollection(id, del, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code==0){
                    if (position==-1){
                        refreshView.initData();
                    }else {
                        adapter.removeData(position);
                        if (adapter.getItemCount()==0){
                            refreshView.showEmpty();
                        }
                    }
                }else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onItemClick(ShopCollectionBean bean, int position) {
        // canClick gates rapid repeat taps, so one tap opens at most one detail screen.
        if (!canClick()){
            return;
        }
//      点击单个进入详情
        Intent intent =new Intent(mContext, MerchantDetails2Activity.class);
        intent.putExtra("merchantId",bean.id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ShopCollectionBean bean, int position) {
        DialogUitl.showSimpleDialog(mContext, "确定删除该条收藏么？", "取消", "删除", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                // Passes the row's id with del 0 and its adapter position, so on success only that
                // row is removed locally.
                delete(bean.id,0,position);
            }
        });
    }
}
