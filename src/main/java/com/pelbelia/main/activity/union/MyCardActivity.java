/*
 * Shows the user's own shop cards in a pull-to-refresh list with two tabs, unused (type 0) and
 * used (type 1), under a sliding indicator bar. The list's DataHelper fetches each page with
 * MainHttpUtil.getO2OVipCard using the current mType, so changing tabs means setting mType first
 * and then calling refreshView.initData(). initTab recolours the tab labels and moves the
 * indicator under the selected label. The indicator is first placed once the window gains focus,
 * because label positions are only known after layout. The list reloads on every onResume, and
 * tapping a card opens its details screen.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopCardAdapter;
import com.pelbelia.main.activity.union.bean.ShopCardBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MyCardActivity extends AbsActivity implements View.OnClickListener,OnItemClickListener<ShopCardBean>{

    private RelativeLayout rl_tab_position;
    private TextView tv_no_use, tv_use;
    private CommonRefreshView refreshView;
    private ShopCardAdapter adapter;
    /**
     * Selected tab and the type sent with every page request: 0 for tv_no_use, 1 for tv_use.
     */
    private int mType = 0;
    private RelativeLayout rl_top;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_my_card;
    }

    @Override
    protected void main() {
        
        setWindowStatusBar(this, R.color.white);

        rl_tab_position = (RelativeLayout) findViewById(R.id.rl_tab_position);
        // The indicator is 3dp tall and half the screen wide, so it spans exactly one of the two
        // tabs.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        layoutParams.height= DpUtil.dp2px(3);
        layoutParams.width=SystemUtils.getScreenWidth(mContext)/2;
        rl_tab_position.setLayoutParams(layoutParams);

        tv_no_use = (TextView) findViewById(R.id.tv_no_use);
        tv_use = (TextView) findViewById(R.id.tv_use);

        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new ShopCardAdapter(mContext, 2);
        adapter.setOnItemClickListener(this);

        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopCardBean>() {
            @Override
            public RefreshAdapter<ShopCardBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView; mType is read at request
                // time, so a reload after a tab change fetches the other list.
                MainHttpUtil.getO2OVipCard(p, mType, callback);
            }

            @Override
            public List<ShopCardBean> processData(String[] info) {
                // Arrays.toString wraps the JSON object strings in brackets joined by ", ", making
                // one JSON array text; for example {"{a}", "{b}"} becomes "[{a}, {b}]", and an
                // empty array becomes "[]", which parses to an empty list.
                return JSON.parseArray(Arrays.toString(info), ShopCardBean.class);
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
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_no_use) {
            // mType must be set before initTab and initData, because both read it.
            mType = 0;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_use) {
            mType = 1;
            initTab();
            refreshView.initData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The indicator counts as unplaced while it is GONE; once initTab makes it visible, later
        // focus changes leave it alone.
        if (hasFocus && rl_tab_position.getVisibility() == View.GONE) {
            initTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen returns to the foreground, for example
        // after coming back from the card details screen.
        refreshView.initData();
    }

    private void initTab() {
        // Both labels are reset to grey, and then only the selected one is made black.
        int textColor = mContext.getResources().getColor(R.color.color_99);
        int textColorSelect = mContext.getResources().getColor(R.color.black);
        tv_no_use.setTextColor(textColor);
        tv_use.setTextColor(textColor);

        int[] location = new int[2];
        switch (mType) {
            case 0:
                tv_no_use.setTextColor(textColorSelect);
                // Only location[0], the label's x offset in the window, is used, as the
                // indicator's horizontal translation.
                tv_no_use.getLocationInWindow(location);
                break;
            case 1:
                tv_use.setTextColor(textColorSelect);
                tv_use.getLocationInWindow(location);
                break;
        }

        // After the first placement, tab changes slide the indicator over 250 ms; the first
        // placement jumps straight to the position with no animation.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate()
                    .translationX(location[0])
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }

    }

    @Override
    public void onItemClick(ShopCardBean bean, int position) {
        // Returns without opening anything when canClick() is false.
        if (!canClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ShopCardDetailsActivity.class);
        intent.putExtra("CardId", bean.order_vip_id);
        intent.putExtra("CardName", bean.vip_name);
        // IsMy set to 1 is passed along with the card id and name to ShopCardDetailsActivity.
        intent.putExtra("IsMy", 1);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ShopCardBean bean, int position) {

    }
}
