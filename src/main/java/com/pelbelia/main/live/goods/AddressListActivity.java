/*
 * Lists the user's saved addresses and acts on a tapped entry according to the extras the screen
 * was started with. "updateAddressId" makes a tap confirm and move that order to the address,
 * "refundId" makes it confirm and send the address for that refund, and "IsLook" makes taps do
 * nothing. With none of these extras, a tap returns the address to the caller with RESULT_OK. A
 * long press offers delete, plus set-as-default for entries that are not the default, and reloads
 * the list on success. CommonRefreshView calls back into the DataHelper to request and parse the
 * list, and onResume reloads it every time, so entries added in AddressActivity appear on return.
 */
package com.pelbelia.main.live.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.AddressAdapter;
import com.pelbelia.main.live.bean.AddressListBean;

import java.util.Arrays;
import java.util.List;

/**
 * 收货地址
 */
public class AddressListActivity extends AbsActivity implements View.OnClickListener,
        OnItemClickListener<AddressListBean> {

    private CommonRefreshView refreshView;
    private RelativeLayout rl_top;
    private TextView tv_add;
    private AddressAdapter mAdapter;
    /**
     * Order id whose address is being changed. When it is non-null, taps switch to order-update
     * mode.
     */
    private String updateAddressOrderId;
    /**
     * Refund id to send an address for. It is used only when no order id was given.
     */
    private String refundId;
    /**
     * Becomes 1 when the IsLook extra is present; only its presence is checked, never its value.
     */
    private int isLook = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        if (getIntent().hasExtra("updateAddressId")) {
            updateAddressOrderId = getIntent().getStringExtra("updateAddressId");
        }
        if (getIntent().hasExtra("refundId")) {
            refundId = getIntent().getStringExtra("refundId");
        }
        if (getIntent().hasExtra("IsLook")) {
            isLook = 1;
        }
        initView();
    }

    private void initView() {
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new AddressAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        // Starts on the empty layout. Nothing is requested here; the load is triggered by initData
        // in onResume.
        refreshView.showEmpty();
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<AddressListBean>() {

            @Override
            public RefreshAdapter<AddressListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number p is ignored, so the whole list comes from a single request.
                MainHttpUtil.getAddressList(callback);
            }

            @Override
            public List<AddressListBean> processData(String[] info) {
                // Arrays.toString joins the info elements back into JSON array text, for example
                // two objects become "[{..}, {..}]", which is then parsed into beans.
                return JSON.parseArray(Arrays.toString(info), AddressListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<AddressListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<AddressListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == tv_add) {
            // Opens the form in add mode without waiting for a result. The reload in onResume
            // shows the new entry.
            startActivity(new Intent(mContext, AddressActivity.class));
        }
    }

    @Override
    public void onItemClick(final AddressListBean bean, int position) {
        // View-only mode takes precedence over both other modes.
        if (isLook == 1) {
            return;
        }
        // Order update wins when both updateAddressId and refundId were passed.
        if (updateAddressOrderId != null) {
            DialogUitl.showSimpleDialog(mContext, "是否确定修改订单为当前地址？", "取消", "修改", true, true, new DialogUitl.SimpleCallback() {

                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    updateOrderAddress(updateAddressOrderId, bean.address_id);
                    dialog.dismiss();
                }

            });
        } else if (refundId != null) {
            DialogUitl.showSimpleDialog(mContext, "是否发送该地址给买家？", "取消", "发送", true, true, new DialogUitl.SimpleCallback() {

                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    sendAddressForUser(bean.address_id);
                    dialog.dismiss();
                }

            });
        } else {
            // Default mode hands the picked address back under the same extra keys AddressActivity
            // uses after saving, so a caller can read either result the same way.
            Intent intent = new Intent();
            intent.putExtra("AddressId", bean.address_id);
            intent.putExtra("Name", bean.name);
            intent.putExtra("Phone", bean.mobile);
            intent.putExtra("Address", bean.address);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemLongClick(final AddressListBean bean, int position) {
        // A default address is offered only delete, on the confirm button. Other addresses get
        // delete on the cancel button and set-as-default on confirm.
        if (bean.is_default == 1) {
            DialogUitl.showSimpleDialog(mContext, "请选择对当前地址进行的操作", null, "删除地址", true, true, new DialogUitl.SimpleCallback() {
                @Override
                public void onConfirmClick(final Dialog dialog, String content) {
                    MainHttpUtil.deleteAddress(bean.address_id, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            // The dialog closes only once the server answers. On code 0 the list
                            // is reloaded from the server instead of being edited locally; other
                            // codes show the server message.
                            dialog.dismiss();
                            if (code == 0) {
                                refreshView.initData();
                            } else {
                                ToastUtil.show(msg);
                            }
                        }
                    });
                }
            });
        } else {
            DialogUitl.showSimpleDialog(mContext, "请选择对当前地址进行的操作", "删除地址", "设为默认", true, true, new DialogUitl.SimpleCallback2() {
                @Override
                public void onCancelClick() {
                    // Delete from the cancel button. On code 0 the list is reloaded; otherwise the
                    // server message is shown.
                    MainHttpUtil.deleteAddress(bean.address_id, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code == 0) {
                                refreshView.initData();
                            } else {
                                ToastUtil.show(msg);
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                        }
                    });
                }

                @Override
                public void onConfirmClick(final Dialog dialog, String content) {
                    // After success the whole list is reloaded, so the default flags shown come
                    // fresh from the server.
                    MainHttpUtil.setDefaultAddress(bean.address_id, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            dialog.dismiss();
                            if (code == 0) {
                                refreshView.initData();
                            } else {
                                ToastUtil.show(msg);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including the first display and coming back from
        // AddressActivity.
        refreshView.initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under the addressList tag.
        MainHttpUtil.cancel("addressList");
        super.onDestroy();
    }

    /**
     * Closes the list only on code 0. Other codes leave it open and show the server message.
     */
    private void updateOrderAddress(String orderId, String addressId) {
        MainHttpUtil.updateOrderAddress(orderId, addressId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("修改订单地址成功！");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }

            }
        });
    }

    /**
     * The address parameter carries an address id. It is sent together with refundId, and on code
     * 0 the screen returns RESULT_OK without data and closes.
     */
    private void sendAddressForUser(String address) {
        MainHttpUtil.showAddressForUser(refundId, address, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("收货地址已发送给买家！");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }

            }
        });
    }
}
