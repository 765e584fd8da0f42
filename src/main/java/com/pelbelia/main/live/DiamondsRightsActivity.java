/*
 * Shows a list of goods under two tabs, tv_hl and tv_zs, with mType recording the selected one.
 * main makes the status bar translucent, grows the top bar by the status bar height, then binds
 * the tab views and sets up the list. loadData requests happy goods for type 1 and diamond goods
 * otherwise, and processData turns the reply into DiamondsRightsBean items for
 * DiamondsRightsAdapter. onClick maps a tab id to initBtn, which restyles the tabs and reloads the
 * list only when the tab actually changes.
 */
package com.pelbelia.main.live;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.DiamondsRightsAdapter;
import com.pelbelia.main.live.bean.DiamondsRightsBean;

import java.util.Arrays;
import java.util.List;

/**
 * 钻石权益
 */

public class DiamondsRightsActivity extends AbsActivity implements View.OnClickListener {
    private RelativeLayout rl_top;
    private TextView tv_hl, tv_zs;
    private View v_1, v_2;
    private CommonRefreshView recyclerView;
    private DiamondsRightsAdapter mAdapter;
    /**
     * Starts at 1, so the first load from initRv requests happy goods and tv_hl counts as the
     * selected tab.
     */
    private int mType = 1;//1欢乐送2砖石权约

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diamonds_rights;
    }

    @Override
    protected void main() {
        StatusBarUtil.setTranslucentStatus(this);
        recyclerView = (CommonRefreshView) findViewById(R.id.recyclerView);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        // Keeps the 45 dp bar content below the translucent status bar. Example: a 24 px status
        // bar plus dp2px(45) returning 90 px gives a 114 px top bar.
        lp.height = ScreenDimenUtil.getInstance().getStatusBarHeight() + DpUtil.dp2px(45);
        rl_top.setLayoutParams(lp);
        initView();
        initRv();
    }

    private void initView() {
        tv_hl = (TextView) findViewById(R.id.tv_hl);
        tv_zs = (TextView) findViewById(R.id.tv_zs);
        v_1 = (View) findViewById(R.id.v_1);
        v_2 = (View) findViewById(R.id.v_2);
    }

    private void initRv() {
        // Looks up the same view that main already assigned, so the reassignment changes nothing.
        recyclerView = (CommonRefreshView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new DiamondsRightsAdapter(mContext);
        recyclerView.setEmptyLayoutId(R.layout.view_null_data);
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setDataHelper(new CommonRefreshView.DataHelper<DiamondsRightsBean>() {
            @Override
            public RefreshAdapter<DiamondsRightsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                if (mType == 1) {
                    // These overloads take no page number, so p is not passed on.
                    MainHttpUtil.getHappyGoods(callback);
                } else {
                    MainHttpUtil.getDiamondsGoods(callback);
                }
            }

            @Override
            public List<DiamondsRightsBean> processData(String[] info) {
                // Arrays.toString wraps the element strings as "[a, b]", which fastjson reads as a
                // JSON array when each element is an object text.
                return JSON.parseArray(Arrays.toString(info), DiamondsRightsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<DiamondsRightsBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<DiamondsRightsBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        recyclerView.initData();
    }

    private void initBtn(int type) {
        // Returns when the tab is already selected, so tapping the current tab neither resets the
        // styles nor reloads the list.
        if (mType == type) {
            return;
        }
        mType = type;
        // Both tabs are first reset to 14 sp with their indicators hidden, and then the chosen one
        // is enlarged to 18 sp. For type 1 or 2 this leaves exactly one tab highlighted.
        tv_hl.setTextSize(14);
        tv_zs.setTextSize(14);
        v_1.setVisibility(View.GONE);
        v_2.setVisibility(View.GONE);
        switch (type) {
            case 1:
                tv_hl.setTextSize(18);
                v_1.setVisibility(View.VISIBLE);
                break;

            case 2:
                tv_zs.setTextSize(18);
                v_2.setVisibility(View.VISIBLE);
                break;
        }
        // mType is assigned before this reload, so loadData sends the request for the new tab.
        recyclerView.initData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_hl) {
            initBtn(1);
        } else if (id == R.id.tv_zs) {
            initBtn(2);
        }
    }
}
