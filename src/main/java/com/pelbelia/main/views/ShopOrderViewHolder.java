/*
 * Lists the user's shop orders in a paged refresh list filtered by five status tabs. It also turns
 * each row's button taps into cancel, pay, confirm receipt, evaluate, logistics, change address or
 * extend receipt actions. The holder reads and writes mUserType, mOrderType and mRoomId on the
 * hosting MyOrderActivity, and mOrderType is the shared filter that both the tab highlight and
 * every page request read. A tab click writes mOrderType, repaints the tabs and moves the
 * underline through initTab, then reloads from the first page with refreshView.initData.
 * Cancelling or confirming receipt also reloads on success, as do loadData and onReStart.
 */
package com.pelbelia.main.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.evaluate.EvaluateActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveOrderAdapter;
import com.pelbelia.main.live.bean.LiveOrderBean;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.OrderDetailsActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 商品订单
 */

public class ShopOrderViewHolder extends AbsMainViewHolder implements View.OnClickListener, OnItemClickListener<LiveOrderBean>,
        LiveOrderAdapter.OnLiveOrderItemButtonOnClick {

    /**
     * Created in init with the activity's user type plus this holder as both the row-click and
     * row-button listener.
     */
    private LiveOrderAdapter mAdapter;
    private TextView tv_all;
    private TextView tv_pay;
    private TextView tv_send;
    private TextView tv_receiving;
    private TextView tv_complete;
    /**
     * Holds the host activity, whose public fields carry the user type, room id and the current
     * order-status filter.
     */
    private MyOrderActivity myOrderActivity;
    /**
     * Loading dialog used only while a receipt confirmation request is in flight.
     */
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * rl_tab_position is the sliding underline under the five tabs; rl_top is hidden in init.
     */
    private RelativeLayout rl_top, rl_tab_position;
    private CommonRefreshView refreshView;

    public ShopOrderViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order;
    }

    @Override
    public void init() {
        //获取 Activity
        myOrderActivity = (MyOrderActivity) mContext;

        progressDiglogUtils = new ProgressDiglogUtils(mContext);

        //头部默认属性
        rl_top = findViewById(R.id.rl_top);
        rl_top.setVisibility(View.GONE);

        //初始化界面
        initView();

        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new LiveOrderAdapter(mContext);
        // The user type is copied once here, so the adapter does not see later changes to the
        // activity field.
        mAdapter.setmUserType(myOrderActivity.mUserType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLiveOrderItemButtonOnClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveOrderBean>() {
            @Override
            public RefreshAdapter<LiveOrderBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // mOrderType is read at request time, so after a tab sets it, initData fetches
                // page 1 of the new filter.
                MainHttpUtil.myLiveOrder(myOrderActivity.mUserType, p, myOrderActivity.mOrderType, callback);
            }

            @Override
            public List<LiveOrderBean> processData(String[] info) {
                // Arrays.toString wraps the elements as "[a, b]", so two JSON object strings
                // {"{..}","{..}"} become the array text "[{..}, {..}]" that fastjson parses.
                return JSON.parseArray(Arrays.toString(info), LiveOrderBean.class);
            }

            // The four result hooks are intentionally empty; the refresh view itself fills the
            // adapter and shows the empty layout.
            @Override
            public void onRefreshSuccess(List<LiveOrderBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<LiveOrderBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

        // Highlights the tab matching the activity's initial mOrderType and places the underline
        // once.
        initTab();
    }

    private void initView() {
        tv_all = findViewById(R.id.tv_all);
        tv_pay = findViewById(R.id.tv_pay);
        tv_send = findViewById(R.id.tv_send);
        tv_receiving = findViewById(R.id.tv_receiving);
        tv_complete = findViewById(R.id.tv_complete);

        tv_all.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_receiving.setOnClickListener(this);
        tv_complete.setOnClickListener(this);

        rl_tab_position = findViewById(R.id.rl_tab_position);
        refreshView = findViewById(R.id.refreshView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        // The underline is 3dp tall and one fifth of the screen wide, one slot per tab; on a
        // 1080px screen it is 216px.
        layoutParams.height = DpUtil.dp2px(3);
        layoutParams.width = SystemUtils.getScreenWidth(mContext) / 5;
        rl_tab_position.setLayoutParams(layoutParams);
    }

    /**
     * tab的选择状态
     */
    public void initTab() {
        int black = mContext.getResources().getColor(R.color.black);
        int red = mContext.getResources().getColor(R.color.color_d1);

        tv_all.setTextColor(black);
        tv_send.setTextColor(black);
        tv_pay.setTextColor(black);
        tv_receiving.setTextColor(black);
        tv_complete.setTextColor(black);

        // Receives the selected tab's window x and y; it stays {0, 0} when mOrderType is outside
        // -1..3, which leaves every tab black and puts the underline at the left edge.
        int[] of = new int[2];

        // Filter codes: -1 all, 0 awaiting payment, 1 awaiting shipment, 2 awaiting receipt, 3
        // completed.
        switch (myOrderActivity.mOrderType) {
            case -1:
                tv_all.setTextColor(red);
                tv_all.getLocationInWindow(of);
                break;
            case 0:
                tv_pay.setTextColor(red);
                tv_pay.getLocationInWindow(of);
                break;
            case 1:
                tv_send.setTextColor(red);
                tv_send.getLocationInWindow(of);
                break;
            case 2:
                tv_receiving.setTextColor(red);
                tv_receiving.getLocationInWindow(of);
                break;
            case 3:
                tv_complete.setTextColor(red);
                tv_complete.getLocationInWindow(of);
                break;

            default:
                break;
        }

        // The first call makes the hidden underline visible and places it at once; later calls
        // slide it to the new x over 250ms with deceleration.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate().translationX(of[0]).setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(of[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the base class canClick gate; when it returns false the tap is dropped without
        // changing the filter.
        if (!canClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_all) {
            // The filter is written before initTab and initData because both read it from the
            // activity.
            myOrderActivity.mOrderType = -1;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_pay) {
            myOrderActivity.mOrderType = 0;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_send) {
            myOrderActivity.mOrderType = 1;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_receiving) {
            myOrderActivity.mOrderType = 2;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_complete) {
            myOrderActivity.mOrderType = 3;
            initTab();
            refreshView.initData();
        }
    }

    @Override
    public void onItemClick(LiveOrderBean bean, int position) {

        if (!canClick()) {
            return;
        }

        // The detail screen gets the room id, order id, order status, user type and is_hair flag
        // from the row and activity.
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("roomId", myOrderActivity.mRoomId);
        intent.putExtra("orderId", bean.order_id);
        intent.putExtra("orderStatus", bean.type);
        intent.putExtra("userType", myOrderActivity.mUserType);
        intent.putExtra("is_hair", bean.is_hair);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemLongClick(LiveOrderBean bean, int position) {

    }

    @Override
    public void onLiveOrderItemButtonOnClick(int btn, int action, LiveOrderBean bean) {

        if (!canClick()) {
            return;
        }

        //左按钮
        if (btn == 1) {

            switch (action) {
                case 2:
                    cancelOrder(bean);
                    break;
                case 4:
                    // Builds the logistics web page URL from the host and the order_sn and opens
                    // it in the in-app web view.
                    String url= CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=logistics&order_sn="+bean.order_sn;
                    WebViewActivity.forward(mContext,url);
                    break;
            }
            //中按钮
        } else if (btn == 2) {
            switch (action) {
                case 1:
                    //去支付
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    // Payment is keyed by order_sn, while the other actions use order_id.
                    intent.putExtra("order", bean.order_sn);
                    mContext.startActivity(intent);
                    break;

                case 3:
                    //确认收货
                    confirmReceipt(bean);
                    break;
                case 5:
                    Intent intent2 = new Intent(mContext, EvaluateActivity.class);
                    intent2.putExtra("order_id", bean.order_id);
                    mContext.startActivity(intent2);
                    break;
            }
            //右按钮
        } else if (btn == 3) {
            switch (action) {
                case 5:
                    // 换地址
                    Intent intent = new Intent(mContext, AddressListActivity.class);
                    intent.putExtra("updateAddressId", bean.order_id);
                    mContext.startActivity(intent);
                    break;
                case 6:
                    // 延长收货
                    DialogUitl.showSimpleDialog(mContext, "收货时间延长7天，是否确定延长？", "取消", "确定", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            extendReceipt(bean.order_id);
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(LiveOrderBean bean) {
        // The dialog closes before the request. Code 0 toasts and reloads the list, any other code
        // shows the server message, and network errors fall to the base callback.
        DialogUitl.showSimpleDialog(mContext, "是否确定取消该订单？", "否", "是", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();

                MainHttpUtil.userCancelOrder(bean.order_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ToastUtil.show("订单已取消");
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(LiveOrderBean bean) {
        DialogUitl.showSimpleDialog(mContext, "请确认已经收到货！", "取消", "确认", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
                // The loading dialog is dismissed on both the success and the error path, so it
                // cannot stay on screen after the request ends.
                progressDiglogUtils.showLoadDialog("收货中...", true);
                MainHttpUtil.userConfirmReceipt(bean.order_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        ToastUtil.show("网络链接失败，请稍后再试！");
                    }
                });
            }
        });
    }

    /**
     * 延长收货
     */
    private void extendReceipt(String orderId) {
        // Success only shows a toast; the list keeps its current data until the next reload.
        MainHttpUtil.delayedReceipt(orderId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("延长收货时间成功");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onReStart(){
        super.onReStart();
        // Reloads on return so status changes made on the detail, pay or evaluate screens appear.
        refreshView.initData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Reloads on every loadData call, not only the first.
        refreshView.initData();
    }

}
