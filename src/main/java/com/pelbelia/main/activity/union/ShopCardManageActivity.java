/*
 * Lists the shop's membership cards in a paged view split into three tabs: listed, unlisted and
 * under review. A tab click sets mType, moves the underline through initTab, rewrites the request
 * pair state/is_sell and calls refreshView.initData. initData then reaches the DataHelper, which
 * reads that pair at request time. A tap on a card opens the details screen with a "State" code
 * built from the card's state and is_sell. A long press either flips a listed card's sale status
 * through setState, which reloads on success, or opens the details screen for state 2. The list
 * also reloads on every onResume, so it is refreshed after returning from the add or details
 * screens.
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
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopCardManageAdapter;
import com.pelbelia.main.activity.union.bean.ShopCardManageBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 会员卡管理
 */
public class ShopCardManageActivity extends AbsActivity implements View.OnClickListener
        , OnItemClickListener<ShopCardManageBean> {
    //0 已上架  1未上架  2审核中
    private int mType = 0;
    private RelativeLayout rl_tab_position;
    private TextView tv_online;
    private TextView tv_notOnline;
    private TextView tv_examine;
    private CommonRefreshView refreshView;
    private ShopCardManageAdapter adapter;
    /**
     * Request pair per tab: "1"/"1" for listed, "1"/"0" for unlisted, "0"/null for under review.
     * onClick writes the pair and loadData reads it, so it must be set before initData is called.
     */
    private String state, is_sell;//请求参数
    private ProgressDiglogUtils progressDiglogUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_card_manage;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils=new ProgressDiglogUtils(this);
        // The indicator bar is 3dp tall and one third of the screen wide. This assumes three tabs
        // of equal width across the screen.
        RelativeLayout.LayoutParams params_tab = (RelativeLayout.LayoutParams) (rl_tab_position
                = (RelativeLayout) findViewById(R.id.rl_tab_position)).getLayoutParams();
        params_tab.height = DpUtil.dp2px(3);
        params_tab.width=SystemUtils.getScreenWidth(mContext)/3;
        rl_tab_position.setLayoutParams(params_tab);
        tv_online = (TextView) findViewById(R.id.tv_online);
        tv_notOnline = (TextView) findViewById(R.id.tv_notOnline);
        tv_examine = (TextView) findViewById(R.id.tv_examine);
        // The starting values match mType 0, the listed tab. No load is started here; the list
        // loads from onResume.
        state = "1";
        is_sell = "1";
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        // Shows the empty layout until the first page arrives.
        refreshView.showEmpty();
        adapter = new ShopCardManageAdapter(mContext);
        adapter.setOnItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ShopCardManageBean>() {
            @Override
            public RefreshAdapter<ShopCardManageBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getManageShopCard(p, state, is_sell, callback);
            }

            @Override
            public List<ShopCardManageBean> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]", which forms JSON array text, so
                // each element must be a JSON object string. For example, {"{x}", "{y}"} becomes
                // "[{x}, {y}]".
                return JSON.parseArray(Arrays.toString(info), ShopCardManageBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ShopCardManageBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ShopCardManageBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

    }

    /**
     * 修改tab颜色和位置
     */
    private void initTab() {
        // Greys all three tabs, then colours the selected one black and reads its window position.
        int color_select = mContext.getResources().getColor(R.color.black);
        final int color_normal = mContext.getResources().getColor(R.color.color_99);
        tv_online.setTextColor(color_normal);
        tv_notOnline.setTextColor(color_normal);
        tv_examine.setTextColor(color_normal);
        // location[0] becomes the bar's translationX. If mType is not 0 to 2, it stays 0 and the
        // bar moves to x 0.
        int[] location = new int[2];
        switch (mType) {
            case 0:
                tv_online.setTextColor(color_select);
                tv_online.getLocationInWindow(location);
                break;
            case 1:
                tv_notOnline.setTextColor(color_select);
                tv_notOnline.getLocationInWindow(location);
                break;
            case 2:
                tv_examine.setTextColor(color_select);
                tv_examine.getLocationInWindow(location);
                break;
        }
        // The first call, made while the bar is still hidden, places it without animation. Later
        // calls slide it over 250ms.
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
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_online) {//已上架
            mType = 0;
            initTab();
            state = "1";
            is_sell = "1";
            refreshView.initData();
        } else if (v.getId() == R.id.tv_notOnline) {//未上架
            mType = 1;
            initTab();
            state = "1";
            is_sell = "0";
            refreshView.initData();
        } else if (v.getId() == R.id.tv_examine) {//审核中
            mType = 2;
            initTab();
            state = "0";
            // A null is passed on for is_sell, so the under-review request is filtered by state
            // alone.
            is_sell = null;
            refreshView.initData();
        } else if (v.getId() == R.id.tv_add) {//添加会员卡
            startActivity(new Intent(mContext, AddShopCardActivity.class));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window positions are only meaningful after layout, and focus arrives after layout. The
        // GONE check limits this to the first focus, because initTab makes the bar visible.
        if (hasFocus && rl_tab_position.getVisibility() == View.GONE) {
            initTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView.initData();
    }

    @Override
    public void onItemClick(ShopCardManageBean bean, int position) {
        if(!canClick()){
            return;
        }
        Intent intent = new Intent(mContext, ShopCardDetailsActivity.class);
        intent.putExtra("CardId", bean.vip_id);
        intent.putExtra("CardName", bean.vip_name);
        switch (bean.state) {
            case 0:
                intent.putExtra("State", 3);
                break;
            case 1:
                if (bean.is_sell == 1) {
                    intent.putExtra("State", 1);
                } else {
                    intent.putExtra("State", 2);
                }
                break;
            case 2:
                intent.putExtra("State", 4);
                break;
        }
        startActivity(intent);

    }

    @Override
    public void onItemLongClick(ShopCardManageBean bean, int position) {
        if(!canClick()){
            return;
        }
            switch (bean.state) {
                case 1:
                    //已上架的下架，未上架的上架
                    if (bean.is_sell == 1) {
                        setState(bean.vip_id, 0);
                    } else {
                        setState(bean.vip_id, 1);
                    }
                    break;
                case 2:
                    Intent intent = new Intent(mContext, ShopCardDetailsActivity.class);
                    intent.putExtra("CardId", bean.vip_id);
                    intent.putExtra("CardName", bean.vip_name);
                    intent.putExtra("State", 4);
                    startActivity(intent);
                    break;
            }

    }
    /**
     * 上架或下架会员卡
     */
    private void setState(String vip_id,final int is_sell){
        // Both callbacks dismiss this dialog. On code 0 the current tab reloads with its existing
        // state/is_sell. Any other code shows the server's msg.
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        MainHttpUtil.setShopCardUpOrDown(vip_id, is_sell,new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
               progressDiglogUtils.dismiss();
                if(code==0){
                    refreshView.initData();
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show(R.string.load_failure);
                progressDiglogUtils.dismiss();
            }
        });
    }
}
