/*
 * Shows a paged list of official messages inside a CommonRefreshView and opens a tapped message's
 * link in a WebViewActivity. main() installs a DataHelper and then calls initData(). From then on
 * the refresh view asks the helper for the adapter, requests pages through
 * MainHttpUtil.getImMsgOffcialList and turns each response's string array into beans. The activity
 * itself is the adapter's item click listener.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.ImMsgOffcialAdapter;
import com.pelbelia.main.bean.ImMsgOffcialBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 官方消息列表
 */

public class ImMsgOffcialActivity extends AbsActivity implements OnItemClickListener<ImMsgOffcialBean> {


    private CommonRefreshView mRefreshView;
    private ImMsgOffcialAdapter mAdapter;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, ImMsgOffcialActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_msg_offcial;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        setTitle(WordUtil.getString(R.string.im_msg_offcial_name));
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ImMsgOffcialBean>() {
            @Override
            public RefreshAdapter<ImMsgOffcialBean> getAdapter() {
                // The adapter is built on the first request and reused afterwards, so the click
                // listener is attached once and the same instance keeps the loaded rows.
                if (mAdapter == null) {
                    mAdapter = new ImMsgOffcialAdapter(mContext);
                    mAdapter.setOnItemClickListener(ImMsgOffcialActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number chosen by the refresh view; the callback hands the response
                // back to it.
                MainHttpUtil.getImMsgOffcialList(p, callback);
            }

            @Override
            public List<ImMsgOffcialBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", so when each element is a JSON
                // object string the result parses as a JSON array, e.g. two object strings become
                // "[{...}, {...}]" and an empty info becomes "[]".
                return JSON.parseArray(Arrays.toString(info), ImMsgOffcialBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ImMsgOffcialBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ImMsgOffcialBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();
    }

    @Override
    public void onItemClick(ImMsgOffcialBean bean, int position) {
        String url=bean.getUrl();
        // Items without a url are ignored rather than opening an empty web page.
        if(!TextUtils.isEmpty(url)){
            WebViewActivity.forward(mContext,url);
        }
    }

    @Override
    public void onItemLongClick(ImMsgOffcialBean bean, int position) {

    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests filed under the "getImMsgOffcialList" tag as the screen is
        // destroyed, before the base teardown runs.
        MainHttpUtil.cancel("getImMsgOffcialList");
        super.onDestroy();
    }
}
