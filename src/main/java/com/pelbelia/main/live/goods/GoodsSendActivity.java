/*
 * Lets a seller record a shipment: a tracking number, typed or scanned, plus a courier picked from
 * a list in an overlay, submitted either for an order or for a refund return. main() decides the
 * mode from the intent: a "refundId" extra routes submission to send2(), otherwise the "orderId"
 * extra routes it to send(). The courier list is loaded once through CommonRefreshView with
 * refresh and paging disabled, and the chosen name is kept in company. Both submit paths show a
 * progress dialog; on success they set RESULT_OK and finish, and otherwise they show the server
 * message.
 */
package com.pelbelia.main.live.goods;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.ExpressCompanyAdapter;
import com.pelbelia.main.live.bean.ExpressCompanyBean;

import java.util.Arrays;
import java.util.List;

/**
 * 发货
 */

public class GoodsSendActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<ExpressCompanyBean> {

    private View top;
    private ImageView img_close;
    private RelativeLayout rl_2;
    private TextView tv_company;
    private EditText et_num;
    private ImageView imgv_scan;
    private TextView tv_send;
    private CommonRefreshView refreshView;
    private ExpressCompanyAdapter mAdapter;
    private RelativeLayout rl_dialog;
    /**
     * Name of the chosen courier; it stays null until an item is tapped, and submission is refused
     * until then.
     */
    private String company;
    private String orderId;
    /**
     * main() sets only one of refundId and orderId; a non-null refundId selects the refund path.
     */
    private String refundId;
    protected ProcessResultUtil mProcessResultUtil;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_send;
    }

    @Override
    protected void main() {
        mProcessResultUtil = new ProcessResultUtil(this);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        if (getIntent().hasExtra("refundId")){
            refundId = getIntent().getStringExtra("refundId");
        }else {
            orderId = getIntent().getStringExtra("orderId");
        }
        initView();
    }

    private void initView() {
        top = findViewById(R.id.top);
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The top bar is 45dp plus the status bar tall and is padded by the status bar height at
        // the top, so the title sits below the status bar; e.g. 135px plus 72px gives 207px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        top.setLayoutParams(layoutParams);
        top.setPadding(0, statusBarHeight, 0, 0);
        ((TextView) top.findViewById(R.id.tv_title)).setText("立即发货");

        et_num = (EditText) findViewById(R.id.et_num);
        imgv_scan = (ImageView) findViewById(R.id.imgv_scan);
        img_close = (ImageView) findViewById(R.id.img_close);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_send = (TextView) findViewById(R.id.tv_send);
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);

        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
         mAdapter = new ExpressCompanyAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        refreshView.setRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);
        // Paging and pull-to-refresh are off, so loadData serves only the initial load and ignores
        // the page index.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ExpressCompanyBean>() {
            @Override
            public RefreshAdapter<ExpressCompanyBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getExpressCompany(callback);
            }

            @Override
            public List<ExpressCompanyBean> processData(String[] info) {
                // Each courier arrives as a JSON string, and Arrays.toString joins them as "[a,
                // b]", which parses as one JSON array.
                return JSON.parseArray(Arrays.toString(info),ExpressCompanyBean.class);
            }

            @Override
            public void onLoadMoreFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ExpressCompanyBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onRefreshSuccess(List<ExpressCompanyBean> list, int listCount) {

            }
        });

        // Starts the single load of couriers.
        refreshView.initData();
    }

    @Override
    public void onClick(View v) {
        hideKeyBoard();
        // Dispatches by view id: rl_2 opens the courier overlay, and img_close or back closes it.
        int id = v.getId();
        if (id == R.id.imgv_scan) {
            // The scanner opens only after the storage and camera permissions are granted.
            mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, () -> {
                //权限回调
                CaptureActivity2.forward((Activity) mContext);
            });
        } else if (id == R.id.rl_2) {
            rl_dialog.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_send) {
            // The tracking number is checked before the courier, so only the first missing field
            // is reported.
            if (TextUtils.isEmpty(et_num.getText().toString().trim())){
                ToastUtil.show("请输入物流单号");
                return;
            }
            if (TextUtils.isEmpty(company)){
                ToastUtil.show("请选择物流公司");
                return;
            }
            if (refundId!=null){
                send2();
            }else {
                send();
            }
        } else if (id == R.id.img_close) {
            rl_dialog.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled; its "codedContent" extra replaces whatever number was
        // typed.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("codedContent");
                et_num.setText(result);
            }
        }
    }

    @Override
    public void onItemClick(ExpressCompanyBean bean, int position) {
        // Clears every flag and sets only the tapped position, keeping a single selection before
        // the list redraws.
        for (int i = 0; i < mAdapter.getList().size(); i++) {
            mAdapter.getList().get(i).isSelect = false;
            if (i == position) {
                mAdapter.getList().get(i).isSelect = true;
            }
        }
        mAdapter.notifyDataSetChanged();
        company=bean.name;
        tv_company.setText(company);
        rl_dialog.setVisibility(View.GONE);
    }

    @Override
    public void onItemLongClick(ExpressCompanyBean bean, int position) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the courier overlay first; only a second press leaves the screen.
        if (rl_dialog.getVisibility()==View.VISIBLE){
            rl_dialog.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private void send(){
        progressDiglogUtils.showLoadDialog("发货中...",false);
        // Order mode sends the trimmed tracking number, the courier and the order id.
        MainHttpUtil.sendDeliverGoods(et_num.getText().toString().trim(), company, orderId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code==0){
                    ToastUtil.show("已发货");
                    // RESULT_OK tells the caller that shipping succeeded.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ToastUtil.show(msg);
                }
            }

            // Network failures also dismiss the progress dialog, so it closes on every outcome of
            // the request.
            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }

        });
    }

    private void send2(){
        progressDiglogUtils.showLoadDialog("发货中...",false);

        // Refund mode sends the refund id, the tracking number as typed, and the courier.
        MainHttpUtil.sendGoods(refundId, et_num.getText().toString(), company, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    ToastUtil.show("已发货");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

}
