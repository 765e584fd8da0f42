/*
 * Shows a paged list of merchant orders inside MyOrderActivity, with four status tabs. The current
 * filter lives in the activity's mO2oOrderType (-1, 0, 1 or 3) and the user role in mUserType. Tab
 * clicks write the filter, move the underline and reload, and every page request reads both values
 * again. Order rows open the order detail. Row buttons act only for user type 2, where they lead
 * to the activity page, a consume-code dialog or the review screen depending on the button and the
 * order status.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.ConsumerCouponsDialog;
import com.pelbelia.main.activity.union.SendUnionEvaActivity;
import com.pelbelia.main.activity.union.UnionOrderInfoActivity;
import com.pelbelia.main.activity.union.adapter.MerchantOrderListAdapter;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class O2oOrderListViewHolder extends AbsMainViewHolder implements View.OnClickListener, OnItemClickListener<MerchantOrderListBean> ,
        MerchantOrderListAdapter.OnMerchantOrderBtnClick {

    private MyOrderActivity myOrderActivity;
    private CommonRefreshView mRefreshView;
    private MerchantOrderListAdapter mAdapter;
    private TextView tv_all,tv_no_use,tv_use,tv_complete;
    private RelativeLayout rl_tab_position,rl_top;
    private ConsumerCouponsDialog.Builder builder;
    private ConsumerCouponsDialog consumerCouponsDialog;

    public O2oOrderListViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_order_list;
    }

    /**
     * rl_top from the layout is hidden for this screen. initView must run first because initTab
     * reads the tab views it finds.
     */
    @Override
    public void init() {
        myOrderActivity = (MyOrderActivity) mContext;
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setVisibility(View.GONE);
        initView();
        initRv();
        initTab();
    }

    private void initView() {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_no_use = (TextView) findViewById(R.id.tv_no_use);
        tv_use = (TextView) findViewById(R.id.tv_use);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_all.setOnClickListener(this);
        tv_no_use.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        rl_tab_position = (RelativeLayout) findViewById(R.id.rl_tab_position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        params.height = DpUtil.dp2px(3);
        // The underline is one quarter of the screen width, e.g. 1080px / 4 = 270px, one slot for
        // each of the four tabs.
        params.width = SystemUtils.getScreenWidth(mContext) / 4;
        rl_tab_position.setLayoutParams(params);
    }

    /**
     * Reloads the list each time the holder resumes, so status changes made on the detail or
     * review screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        mRefreshView.initData();
    }

    private void initTab(){
        int normColor = mContext.getResources().getColor(R.color.color_99);
        int curColor = mContext.getResources().getColor(R.color.black);

        tv_all.setTextColor(normColor);
        tv_no_use.setTextColor(normColor);
        tv_use.setTextColor(normColor);
        tv_complete.setTextColor(normColor);

        // Only window x (location[0]) is used. If mO2oOrderType matches none of the cases,
        // location stays {0, 0} and the underline goes to x 0.
        int[] location = new int[2];
        switch (myOrderActivity.mO2oOrderType){
            case -1:
                tv_all.setTextColor(curColor);
                tv_all.getLocationInWindow(location);
                break;
            case 0:
                tv_no_use.setTextColor(curColor);
                tv_no_use.getLocationInWindow(location);
                break;
            case 1:
                tv_use.setTextColor(curColor);
                tv_use.getLocationInWindow(location);
                break;
            case 3:
                tv_complete.setTextColor(curColor);
                tv_complete.getLocationInWindow(location);
                break;
        }

        // When the underline is already visible it slides to the new tab over 250ms with
        // deceleration; otherwise it is made visible and placed there at once.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate()
                    .translationX(location[0])
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .start();
        }else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
    }

    private void initRv(){
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        // The adapter receives mUserType once at creation, while requests read the activity's
        // values on every load.
        mAdapter = new MerchantOrderListAdapter(mContext,myOrderActivity.mUserType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnMerchantOrderBtnClick(this);
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantOrderListBean>() {

            @Override
            public RefreshAdapter<MerchantOrderListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The filter is read at call time, so changing mO2oOrderType and calling initData
                // is enough to switch the list.
                MainHttpUtil.getMerchantOrderList(myOrderActivity.mO2oOrderType,p,myOrderActivity.mUserType,callback);
            }

            @Override
            public List<MerchantOrderListBean> processData(String[] info) {
                // Arrays.toString wraps the item strings in brackets so fastjson can parse them as
                // one JSON array.
                return JSON.parseArray(Arrays.toString(info),MerchantOrderListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MerchantOrderListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MerchantOrderListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

        mRefreshView.initData();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab writes its status code into the shared activity field, redraws the tabs and
        // reloads from page 1.
        if (id == R.id.tv_all) {
            myOrderActivity.mO2oOrderType = -1;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_no_use) {
            myOrderActivity.mO2oOrderType = 0;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_use) {
            myOrderActivity.mO2oOrderType = 1;
            initTab();
            mRefreshView.initData();
        } else if (id == R.id.tv_complete) {
            myOrderActivity.mO2oOrderType = 3;
            initTab();
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(MerchantOrderListBean bean, int position) {
        // Returns without opening anything when canClick() is false.
        if (!canClick()) return;
        Intent intent = new Intent(mContext, UnionOrderInfoActivity.class);
        intent.putExtra("UserType",myOrderActivity.mUserType);
        intent.putExtra("OrderId",bean.order_id);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemLongClick(MerchantOrderListBean bean, int position) {

    }

    @Override
    public void onMerchantOrderBtnClick(int flag, MerchantOrderListBean bean) {
        // Only user type 2 is handled; for any other type the buttons do nothing.
        if (myOrderActivity.mUserType == 2){
            if (flag == 1){
                Intent intent = new Intent(mContext, ActInfoActivity.class);
                intent.putExtra("productId",bean.product_id);
                mContext.startActivity(intent);
            }else {
                // Status 0 shows the consume code; status 1 opens the review screen only while
                // is_discuss is 0; other statuses do nothing.
                switch (bean.order_status){
                    case 0:
                        showDialog(bean.product_name,bean.consume_code);
                        break;
                    case 1:
                        if (bean.is_discuss == 0){
                            Intent intent = new Intent(mContext, SendUnionEvaActivity.class);
                            intent.putExtra("OrderID",bean.order_id);
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        }
    }

    private void showDialog(String title, String consume_code) {
        // No dialog is shown when the order has no consume code. A new builder and dialog are
        // created on every call, and the dialog is set non-cancelable.
        if (consume_code == null) return;
        builder = new ConsumerCouponsDialog.Builder(mContext, title, consume_code);
        consumerCouponsDialog = builder.create();
        consumerCouponsDialog.setCancelable(false);
        consumerCouponsDialog.show();

    }

}
