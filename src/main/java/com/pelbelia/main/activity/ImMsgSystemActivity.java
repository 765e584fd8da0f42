/*
 * Shows the paged system-message list in a CommonRefreshView, wired the same way as the
 * official-message list but with no item clicks. main() installs a DataHelper and calls
 * initData(). The refresh view then takes the lazily built ImMsgSystemAdapter, fetches each page
 * through MainHttpUtil.getImMsgSystemList and converts the returned strings into ImMsgSystemBean
 * objects.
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
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.ImMsgSystemAdapter;
import com.pelbelia.main.bean.ImMsgSystemBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * @desc 系统消息列表
 */
public class ImMsgSystemActivity extends AbsActivity {


    private CommonRefreshView mRefreshView;
    private ImMsgSystemAdapter mAdapter;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, ImMsgSystemActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_msg_system;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        setTitle(WordUtil.getString(R.string.im_system_msg));
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ImMsgSystemBean>() {
            @Override
            public RefreshAdapter<ImMsgSystemBean> getAdapter() {
                // Built on first use and then reused, so every page lands in the same adapter.
                if (mAdapter == null) {
                    mAdapter = new ImMsgSystemAdapter(mContext);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number the refresh view asks for; the callback returns the
                // response to it.
                MainHttpUtil.getImMsgSystemList(p, callback);
            }

            @Override
            public List<ImMsgSystemBean> processData(String[] info) {
                // Arrays.toString wraps the elements in "[...]" separated by ", ", which forms a
                // JSON array when each element is a JSON object string; an empty info gives "[]".
                return JSON.parseArray(Arrays.toString(info), ImMsgSystemBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ImMsgSystemBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ImMsgSystemBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests filed under the "getImMsgSystemList" tag before the base
        // teardown.
        MainHttpUtil.cancel("getImMsgSystemList");
        super.onDestroy();
    }
}
