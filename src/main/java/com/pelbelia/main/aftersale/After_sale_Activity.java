/*
 * Lists the user's after-sale requests page by page and handles each row's buttons.
 * CommonRefreshView drives loading through the DataHelper set up in main(). It asks loadData for a
 * page, which goes through the overridable loadList, and then turns the reply's info array into
 * After_sale_Bean rows for the adapter. Button taps come back through
 * onLiveOrderItemButtonOnClick, which opens the details screen or the phone dialer. onResume calls
 * initData on the refresh view built in main(). Subclasses change the data source and the details
 * mode through loadList and getDetailsType.
 */
package com.pelbelia.main.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.Arrays;
import java.util.List;

public class After_sale_Activity extends AbsActivity implements View.OnClickListener, After_sale_Adapter.OnLiveOrderItemButtonOnClick {
    private TextView tv_terrace;
    private CommonRefreshView refreshView;
    private After_sale_Adapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale;
    }

    @Override
    protected void main() {
        super.main();
        setWindowStatusBarColor(this, R.color.textColor);
        refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        tv_terrace = (TextView) findViewById(R.id.tv_terrace);

        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new After_sale_Adapter(mContext);
        // Registered before any row binds, because the adapter's button handlers call this
        // listener without a null check.
        mAdapter.setOnLiveOrderItemButtonOnClick(this);


        // The helper is the refresh view's only link to data. The four result callbacks are empty,
        // so nothing beyond the refresh view's own handling runs after a load.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<After_sale_Bean>() {
            @Override
            public RefreshAdapter<After_sale_Bean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {

                loadList(p, callback);
            }

            @Override
            public List<After_sale_Bean> processData(String[] info) {

               return  JSON.parseArray(Arrays.toString(info), After_sale_Bean.class);
            }

            @Override
            public void onRefreshSuccess(List<After_sale_Bean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<After_sale_Bean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        tv_terrace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_terrace) {
            WebViewActivity.forward(mContext, HtmlConfig.CONTACT_SERVIDE);

        }
    }

    @Override
    public void onLiveOrderItemButtonOnClick(int actionType, int action, After_sale_Bean order, int pos){

        // actionType is the first code the adapter sends: 2 from the details button, 1 from the
        // contact button. action and pos are not read here.
        if (actionType == 2) {
            Intent intent = new Intent(mContext, Details_Barter_Activity.class);
            intent.putExtra("refund_id", order.getRefund_id());
            intent.putExtra("Mobile",order.getMobile());
            // The detail screen receives type as a string ("0"), not an int, so it must be read
            // back as a string extra.
            intent.putExtra("type", getDetailsType());
            startActivity(intent);
        }else if (actionType==1){
            // ACTION_DIAL only fills in the dialer, so no call starts without the user; a mobile
            // of 123 becomes tel:123.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + order.getMobile());
            intent.setData(data);
            mContext.startActivity(intent);
        }
    }

    /**
     * One page of the user's own requests; the seller's list loads the requests on the seller's orders.
     */
    protected void loadList(int p, HttpCallback callback) {
        MainHttpUtil.User_rf_list(p, callback);
    }

    /**
     * The details' mode: "0" the buyer's, "1" the seller's.
     */
    protected String getDetailsType() {
        return "0";
    }

    /**
     * 设置状态栏颜色
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //设置字体颜色 为深色
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * pos must still be the row's index when the reply arrives, since removeData removes by index.
     * On any code other than 0, the server message is shown and the list stays as it is.
     */
    private void deleteOrder(String orderId, final int pos) {
        MainHttpUtil.deleteOrder(orderId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    mAdapter.removeData(pos);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes rows show updated states after returning from the
        // details screen.
        refreshView.initData();
    }

    private String getSign() {
        // The signature is the MD5 of the stored uid with a fixed suffix appended.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }
}
