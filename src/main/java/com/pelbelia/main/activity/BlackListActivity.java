/*
 * Shows the user's blocked-user list in a paged refresh view and drops rows as users are
 * unblocked. main() hands CommonRefreshView a DataHelper that creates the adapter on first
 * request, fetches each page with MainHttpUtil.getBlackList and parses the returned strings as
 * JSON beans. When the adapter reports a removal, the activity only sends ImHttpUtil.setBlack.
 * Rows leave the list when a BlackEvent with black value 0 arrives on the main thread through
 * EventBus. The EventBus registration made at the end of main() is undone in onDestroy, which also
 * cancels both tagged requests.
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
import com.pelbelia.jpush.event.BlackEvent;
import com.pelbelia.jpush.http.ImHttpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.BlackListAdapter;
import com.pelbelia.main.bean.BlackListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑名单
 */

public class BlackListActivity extends AbsActivity implements BlackListAdapter.ActionListener {

    private CommonRefreshView mRefreshView;
    private BlackListAdapter mAdapter;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.black_list));
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<BlackListBean>() {
            @Override
            public RefreshAdapter<BlackListBean> getAdapter() {
                // The adapter is built only once and reused on later calls, with this activity set
                // as its action listener.
                if (mAdapter == null) {
                    mAdapter = new BlackListAdapter(mContext);
                    mAdapter.setActionListener(BlackListActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getBlackList(p, callback);
            }

            @Override
            public List<BlackListBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets and joins them with ", ", so
                // {"{a}","{b}"} becomes "[{a}, {b}]", which fastjson reads as an array; each
                // element must therefore be a JSON object string.
                return JSON.parseArray(Arrays.toString(info), BlackListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<BlackListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<BlackListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();
        // Registered after the first load is started; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemRemoved(BlackListBean bean) {
        // Only sends the request with the user's id; this method does not change the adapter's
        // list itself.
        ImHttpUtil.setBlack(bean.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackEvent e) {
        if (mAdapter != null) {
            // Only a black value of 0 removes a row; other values are ignored.
            if (e.getBlack() == 0) {
                mAdapter.removeItem(e.getToUid());
                List<BlackListBean> list = mAdapter.getList();
                // When the last row is removed the empty view is shown; a null list skips this.
                if (list != null && list.size() == 0) {
                    if (mRefreshView != null) {
                        mRefreshView.showEmpty();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels both request tags so pending calls are dropped when the screen closes.
        MainHttpUtil.cancel("getBlackList");
        ImHttpUtil.cancel("setBlack");
        super.onDestroy();
    }


}
