/*
 * Shows a paged list of live-shop orders, filtered by a status tab, and sends each order action
 * either to another screen or to a server call. main reads the user type, order type and room id
 * from the intent. It then wires a LiveOrderAdapter into a CommonRefreshView, whose DataHelper
 * fetches pages through MainHttpUtil.myLiveOrder using the current mOrderType and mUserType. Tab
 * clicks change mOrderType, slide the underline indicator through initTab and reload. onResume
 * also reloads, so coming back from the detail, pay or evaluate screens refreshes the list.
 */
package com.pelbelia.main.live.goods;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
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
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;
import com.pelbelia.main.evaluate.EvaluateActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveOrderAdapter;
import com.pelbelia.main.live.bean.LiveOrderBean;

import java.util.Arrays;
import java.util.List;

/**
 * describe：我的订单
 */

public class GoodsOrderActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<LiveOrderBean>, LiveOrderAdapter.OnLiveOrderItemButtonOnClick {

    /**
     * Five status tab labels; initTab colours the selected one and reads its position for the
     * indicator.
     */
    private TextView tv_all, tv_pay, tv_send, tv_receiving, tv_complete;
    private TextView tv_right;
    /**
     * Underline indicator bar that slides under the selected tab; its size is set in initView.
     */
    private RelativeLayout rl_tab_position;
    private ImageView imgv_tab;
    private CommonRefreshView refreshView;
    private LiveOrderAdapter mAdapter;
    /**
     * Status filter sent with each page request: -1 is all, and 0 to 3 match the pay, send,
     * receiving and complete tabs in initTab.
     */
    private int mOrderType = -1;
    /**
     * Defaults to 1 when the intent has no userType; the value 1 opens the merchant after-sale
     * screen in onClick.
     */
    private int mUserType = 1;
    /**
     * Loading dialog used only while a confirm-receipt request is pending.
     */
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Stays null unless the intent carries roomId; it is passed on to the order detail screen.
     */
    private String mRoomId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order;
    }

    @Override
    protected void main() {
        progressDiglogUtils=new ProgressDiglogUtils(mContext);
        setWindowStatusBar(GoodsOrderActivity.this, R.color.white);
        // userType is read even when absent, falling back to 1, but orderType only replaces the -1
        // default when the extra exists.
        mUserType = getIntent().getIntExtra("userType", 1);
        if (getIntent().hasExtra("orderType")) {
            mOrderType = getIntent().getIntExtra("orderType", -1);
        }
        if (getIntent().hasExtra("roomId")) {
            mRoomId = getIntent().getStringExtra("roomId");
        }
        // Views must be bound here, because the next lines call methods on refreshView.
        initView();
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new LiveOrderAdapter(mContext);
        // The adapter gets the user type before any rows are bound.
        mAdapter.setmUserType(mUserType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLiveOrderItemButtonOnClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveOrderBean>() {
            @Override
            public RefreshAdapter<LiveOrderBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // mOrderType is read at call time, so setting it and then calling initData fetches
                // the new filter; p is the page index supplied by the refresh view.
                MainHttpUtil.myLiveOrder(mUserType, p, mOrderType, callback);
            }

            @Override
            public List<LiveOrderBean> processData(String[] info) {
                // Each element of info is one JSON object string; Arrays.toString joins them as
                // "[a, b]", which is valid JSON array text. An empty info gives "[]" and an empty
                // list.
                return JSON.parseArray(Arrays.toString(info), LiveOrderBean.class);
            }

            // The list itself is filled by CommonRefreshView through getAdapter, so these result
            // hooks add nothing.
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
    }

    /**
     * Sizes the indicator to 3dp high and one fifth of the screen wide, one slot per tab. For
     * example, a 1080px wide screen gives a 216px bar.
     */
    private void initView() {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_receiving = (TextView) findViewById(R.id.tv_receiving);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        rl_tab_position = (RelativeLayout) findViewById(R.id.rl_tab_position);
        imgv_tab = (ImageView) findViewById(R.id.imgv_tab);
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
        params.height = DpUtil.dp2px(3);
        params.width = SystemUtils.getScreenWidth(mContext) / 5;
        rl_tab_position.setLayoutParams(params);
    }

    /**
     * Resets all tabs to black, highlights the one matching mOrderType and records its window
     * position. If mOrderType is not in -1 to 3, no tab is highlighted and location stays {0, 0},
     * so the bar moves to x 0.
     */
    private void initTab() {
        int colorBlack = mContext.getResources().getColor(R.color.black);
        int colorDC = mContext.getResources().getColor(R.color.color_d1);
        tv_all.setTextColor(colorBlack);
        tv_send.setTextColor(colorBlack);
        tv_pay.setTextColor(colorBlack);
        tv_receiving.setTextColor(colorBlack);
        tv_complete.setTextColor(colorBlack);
        int[] location = new int[2];
        switch (mOrderType) {
            case -1:
                tv_all.setTextColor(colorDC);
                tv_all.getLocationInWindow(location);
                break;
            case 0:
                tv_pay.setTextColor(colorDC);
                tv_pay.getLocationInWindow(location);
                break;
            case 1:
                tv_send.setTextColor(colorDC);
                tv_send.getLocationInWindow(location);
                break;
            case 2:
                tv_receiving.setTextColor(colorDC);
                tv_receiving.getLocationInWindow(location);
                break;
            case 3:
                tv_complete.setTextColor(colorDC);
                tv_complete.getLocationInWindow(location);
                break;
        }
        // The first placement shows the bar and jumps straight to its spot; later tab changes
        // animate it over 250 ms.
        if (rl_tab_position.getVisibility() == View.VISIBLE) {
            rl_tab_position.animate().translationX(location[0]).setInterpolator(new DecelerateInterpolator()).setDuration(250).start();
        } else {
            rl_tab_position.setVisibility(View.VISIBLE);
            rl_tab_position.setTranslationX(location[0]);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tab positions are only known after layout, so the first focus gain while the indicator
        // is still GONE places it. After that it is visible and this branch is skipped.
        if (hasFocus && rl_tab_position.getVisibility() == View.GONE) {
            initTab();
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever canClick reports false, before any tab or button handling.
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_all) {
            // Each tab sets the filter, moves the indicator and then reloads the list, so the next
            // fetch uses the new type.
            mOrderType = -1;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_pay) {
            mOrderType = 0;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_send) {
            mOrderType = 1;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_receiving) {
            mOrderType = 2;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_complete) {
            mOrderType = 3;
            initTab();
            refreshView.initData();
        } else if (id == R.id.tv_right) {
            // User type 1 goes to the merchant after-sale list; any other value goes to the buyer
            // after-sale list.
            if (mUserType == 1) {
                startActivity(new Intent(mContext,After_sale_merchantActivity.class));
            } else {
                startActivity(new Intent(mContext,After_sale_Activity.class));
            }
        }
    }

    @Override
    public void onItemClick(LiveOrderBean bean, int position) {
        if (!canClick()) {
            return;
        }
        // The detail screen receives the room id (possibly null), the order id, its status, the
        // user type and is_hair.
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("roomId", mRoomId);
        intent.putExtra("orderId", bean.order_id);
        intent.putExtra("orderStatus", bean.type);
        intent.putExtra("userType", mUserType);
        intent.putExtra("is_hair", bean.is_hair);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(LiveOrderBean bean, int position) {

    }

    @Override
    public void onLiveOrderItemButtonOnClick(int btn, int action, LiveOrderBean bean) {
        if (!canClick()) {
            return;
        }
        if (btn == 1) {
            if (action == 2) {
                cancelOrder(bean);
            } else if (action == 4) {
                // The logistics page is a web view on the app host, keyed by the order serial
                // number rather than the order id.
                String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=logistics&order_sn=" + bean.order_sn;
                WebViewActivity.forward(mContext, url);
            }
        } else if (btn == 2) {
            if (action == 1) {
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                intent.putExtra("order", bean.order_sn);
                startActivity(intent);
            } else if (action == 3) {
                confirmReceipt(bean);
            } else if (action == 5) {
                Intent intent = new Intent(mContext, EvaluateActivity.class);
                intent.putExtra("order_id", bean.order_id);
                startActivity(intent);
            }
        } else if (btn == 3) {
            if (action == 5) {
                Intent intent = new Intent(mContext, AddressListActivity.class);
                intent.putExtra("updateAddressId", bean.order_id);
                startActivity(intent);
            } else if (action == 6) {
                // The receipt deadline is extended only from the dialog's confirm button, and only
                // by the server call in extendReceipt.
                DialogUitl.showSimpleDialog(mContext, "收货时间延长7天，是否确定延长？", "取消", "确定", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        extendReceipt(bean.order_id);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(LiveOrderBean bean) {
        // The request is sent only after confirming; the second button label is the confirm
        // action. A code of 0 shows a toast and reloads the list, while any other code shows the
        // server message.
        DialogUitl.showSimpleDialog(mContext, "是否确定取消该订单？", "放弃", "取消", true, true, new DialogUitl.SimpleCallback() {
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
                // The loading dialog is dismissed in both onSuccess and onError, so it cannot stay
                // on screen after the request ends.
                progressDiglogUtils.showLoadDialog("收货中...",true);
                MainHttpUtil.userConfirmReceipt(bean.order_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            // The list is reloaded so the order shows under its new status.
                            refreshView.initData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        // A network failure shows a fixed toast, and the list is left unchanged.
                        ToastUtil.show("网络链接失败，请稍后再试！");
                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, which picks up changes made on
        // screens opened from here.
        refreshView.initData();
    }

    /**
     * 延长收货时间
     */
    private void extendReceipt(String orderId) {
        // Success only shows a toast; the list is not reloaded.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mUserType = intent.getIntExtra("userType", 1);
        mAdapter.setmUserType(mUserType);
        mOrderType = intent.getIntExtra("orderType", -1);
        if (intent.hasExtra("roomId")) {
            mRoomId = intent.getStringExtra("roomId");
        }
    }
}
