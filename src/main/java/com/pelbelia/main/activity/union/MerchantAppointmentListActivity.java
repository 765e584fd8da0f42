/*
 * Lists appointments: either the user's own or those made with the user's shop. The mode is read
 * once from the "isMerchant" extra into mIsMerchant. That flag chooses the title, the server flag
 * sent with each page request and the is_shop value stamped on every parsed bean. Row taps reach
 * onItemClick. Only a state-0 appointment opens a dialog with a cancel action and a second action;
 * any other state opens the shop for a customer and does nothing for the merchant. A successful
 * cancel reloads the whole list from the first page.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.pelbelia.main.adapter.MerchantAppointmentAdapter;
import com.pelbelia.main.bean.MerchantAppointmentBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Appointments: the user's own ("isMerchant" "0") or those made with the user's shop ("1"). A
 * booked one can be cancelled; the other choice opens the shop or calls the user.
 */
public class MerchantAppointmentListActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<MerchantAppointmentBean> {

    private CommonRefreshView refreshView;
    /**
     * True only when the extra is exactly the string "1"; a missing extra or any other value gives
     * the user's own view.
     */
    private boolean mIsMerchant;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_appointment_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mIsMerchant = "1".equals(getIntent().getStringExtra("isMerchant"));
        ((TextView) findViewById(R.id.tv_title)).setText(mIsMerchant ? "店铺预约" : "我的预约");
        findViewById(R.id.btn_back).setOnClickListener(this);
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        MerchantAppointmentAdapter adapter = new MerchantAppointmentAdapter(mContext);
        adapter.setOnItemClickListener(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantAppointmentBean>() {
            @Override
            public RefreshAdapter<MerchantAppointmentBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The server takes 1 for the shop's appointments and 0 for the user's own; p is
                // the page the refresh view asks for.
                MainHttpUtil.getMerchantAppointmentList(mIsMerchant ? 1 : 0, p, callback);
            }

            @Override
            public List<MerchantAppointmentBean> processData(String[] info) {
                List<MerchantAppointmentBean> list = JSON.parseArray(Arrays.toString(info), MerchantAppointmentBean.class);
                // Every bean of the page gets is_shop from the screen's mode, overwriting whatever
                // the reply carried.
                for (MerchantAppointmentBean bean : list) {
                    bean.is_shop = mIsMerchant ? 1 : 0;
                }
                return list;
            }
        });
        // The only automatic load; later reloads happen only after a successful cancel.
        refreshView.initData();
    }

    @Override
    public void onClick(View v) {
        // Back is the only view registered with this listener, so any click means leave.
        onBackPressed();
    }

    @Override
    public void onItemClick(MerchantAppointmentBean bean, int position) {
        // For any state other than 0, a customer opens the shop's details and a merchant gets no
        // reaction.
        if (bean.state != 0) {
            if (!mIsMerchant) {
                openShop(bean);
            }
            return;
        }
        // The dialog's cancel-side button carries the cancel-appointment action, so onCancelClick
        // sends the server cancel instead of just closing. The confirm side carries the second
        // action: calling the user or viewing the shop.
        DialogUitl.showSimpleDialog(mContext, "预约时间是  " + bean.subscribe_time, "取消预约",
                mIsMerchant ? "联系用户" : "查看商家", true, true, new DialogUitl.SimpleCallback2() {
                    @Override
                    public void onCancelClick() {
                        cancel(bean);
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        dialog.dismiss();
                        if (mIsMerchant) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.mobile)));
                        } else {
                            openShop(bean);
                        }
                    }
                });
    }

    @Override
    public void onItemLongClick(MerchantAppointmentBean bean, int position) {
    }

    /**
     * The shop's id is passed under the extra key "merchantId".
     */
    private void openShop(MerchantAppointmentBean bean) {
        Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
        intent.putExtra("merchantId", bean.shop_id);
        startActivity(intent);
    }

    private void cancel(MerchantAppointmentBean bean) {
        // Sends both the shop id and the appointment id. On code 0 it toasts and reloads from the
        // first page so the row shows its new state; otherwise it shows the server's message.
        MainHttpUtil.cancelMerchantAppointment(bean.shop_id, bean.id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("预约已取消");
                    refreshView.initData();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
