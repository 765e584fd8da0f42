/*
 * Shows a merchant's account figures and a paged list of finance records, and lets the user move
 * the account balance into the wallet. The merchant id from the launching intent feeds three
 * MainHttpUtil calls: one for the summary figures, one for each list page through
 * CommonRefreshView, and one for the transfer. Every onResume reloads both the figures and the
 * list, and a confirmed transfer reloads them again. The progress dialog opened by a transfer is
 * closed by the summary callback that follows it, not by the transfer callback.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MerchantFinanceAdapter;
import com.pelbelia.main.bean.MerchantFinanceBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFinanceActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Read once from the "merchantId" intent extra in main and passed unchanged to every request;
     * it is null if the extra is missing.
     */
    private String merchantId;

    private RelativeLayout rl_top;
    private LinearLayout ll_wallet;
    private TextView tv_money, tv_yue, tv_count;

    private CommonRefreshView mRefreshView;
    private MerchantFinanceAdapter adapter;
    /**
     * Shared by walletTran, which opens it, and getMoney, which closes it after the follow-up
     * reload.
     */
    private ProgressDiglogUtils diglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_finance;
    }

    @Override
    protected void main() {
        //设置这个页面statusbar的颜色
        setWindowStatusBar(this, R.color.white);
        diglogUtils = new ProgressDiglogUtils(this);
        merchantId = getIntent().getStringExtra("merchantId");
        initView();
    }

    private void initView() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_count = (TextView) findViewById(R.id.tv_count);
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        ll_wallet = findViewById(R.id.ll_wallet);
        ll_wallet.setOnClickListener(this);

        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new MerchantFinanceAdapter(mContext);
        // Shows the empty layout until the first page arrives through initData in onResume.
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantFinanceBean>() {
            @Override
            public RefreshAdapter<MerchantFinanceBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getUnionWalletInfo(merchantId, p, callback);
            }

            @Override
            public List<MerchantFinanceBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets and separates them with ", ", so
                // a page of JSON object strings becomes one JSON array text; for example the
                // elements {"a":1} and {"a":2} give [{"a":1}, {"a":2}], and an empty array gives
                // [] and so an empty list.
                return JSON.parseArray(Arrays.toString(info), MerchantFinanceBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MerchantFinanceBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<MerchantFinanceBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    private void getMoney() {
        MainHttpUtil.unionMerchantWallet(merchantId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Checks isShowing because this runs after a transfer, when the dialog is open,
                // and also on plain reloads from onResume, when it is not.
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
                if (code == 0) {
                    JSONObject obj = null;
                    try {
                        // Only info[0] is read; fields are set in order, so a missing key throws
                        // JSONException, which is printed, and leaves that view and the ones after
                        // it unchanged.
                        obj = new JSONObject(info[0]);
                        tv_money.setText(obj.getString("accountmoney"));
                        tv_yue.setText(obj.getString("this_month_money"));
                        tv_count.setText(obj.getString("totalyjmoney"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any nonzero code shows the server message and closes the screen.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by tag when the screen goes away; each string has to equal the tag its request
        // was sent under for the cancel to reach it.
        MainHttpUtil.cancel("unionMerchantWalletList");
        MainHttpUtil.cancel("unionMerchantWallet");
    }

    @Override
    public void onClick(View v) {
        if (v == ll_wallet) {
            // The callback acts only on confirm, which closes the dialog before the transfer
            // starts.
            DialogUitl.showSimpleDialog(mContext,"是否确定将账户的金额转出至钱包？","取消","转出",true,true,new DialogUitl.SimpleCallback() {
                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    dialog.dismiss();
                    walletTran();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the figures and list reflect changes made while
        // it was hidden.
        getMoney();
        mRefreshView.initData();
    }

    private void walletTran() {
        // On success the loading dialog stays up until getMoney's callback closes it; both failure
        // paths close it here.
        diglogUtils.showLoadDialog("转出中...", true);
        MainHttpUtil.tranMerchantWallet(merchantId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Reloads the balance and the list so both show the moved amount.
                    getMoney();
                    mRefreshView.initData();
                    ToastUtil.show("转出成功！");
                } else {
                    diglogUtils.dismiss();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                diglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }
}
