/*
 * Shows the user's income screen: a header filled once from myIncomeDetailsTop and a paged income
 * list in a CommonRefreshView. The list request reads two fields at call time: userType, taken
 * from the launching intent, and type, chosen by the two tabs. init(type) therefore restyles the
 * tabs, stores type and then calls initData on the refresh view. The DataHelper supplies the
 * adapter, the loader and the JSON parsing, and its result callbacks do nothing. onDestroy cancels
 * both requests by tag, and a RESULT_OK return for RequestCode resets the list to tab 0.
 */
package com.pelbelia.main.relationship;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.adapter.MyIncomeAdapter;
import com.pelbelia.main.bean.MyIncomeBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.Arrays;
import java.util.List;

public class MyIncomeActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_wait, tv_settlement, tv_wait_details, tv_settlement_details;
    private TextView tv_name, tv_userNum, tv_memberType;
    private RelativeLayout rl_title;
    private RoundedImageView rimg_head;
    private int type = 0;//0：待返利  1：已经返利
    private String userMoney;
    private int userType = 0;

    private CommonRefreshView mRefreshView;
    private int page;
    private boolean isEnd = false;
    private MyIncomeAdapter adapter;
    private static int RequestCode = 10001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void main() {
        // initView must run first because it assigns mRefreshView and the header TextViews used by
        // the lines below and by getUserInfo's callback.
        initView();
        // userType is read before init so that loadData sends the intent's value; it defaults to 0
        // when the extra is missing.
        userType = getIntent().getIntExtra("userType", 0);
        getUserInfo();
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new MyIncomeAdapter(mContext);
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MyIncomeBean>() {
            @Override
            public RefreshAdapter<MyIncomeBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Reads userType and type each time a page is requested, so a tab switch followed
                // by initData loads the other list.
                MainHttpUtil.myIncomeDetails(p, userType, type, callback);
            }

            @Override
            public List<MyIncomeBean> processData(String[] info) {
                // Arrays.toString joins the strings as [a, b], which is a JSON array when each
                // element is an object's JSON text; an empty info gives [] and so an empty list.
                return JSON.parseArray(Arrays.toString(info), MyIncomeBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MyIncomeBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MyIncomeBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Called last so the adapter and data helper are set before the first load; with type 0 it
        // selects the first tab.
        init(type);
    }

    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Offsets the title bar by the status bar height using a top margin.
        int px = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) rl_title
                .getLayoutParams();
        Params.setMargins(0, px, 0, 0);
        rl_title.setLayoutParams(Params);

        rimg_head = (RoundedImageView) findViewById(R.id.rimg_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_userNum = (TextView) findViewById(R.id.tv_userNum);
        tv_memberType = (TextView) findViewById(R.id.tv_memberType);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        tv_settlement = (TextView) findViewById(R.id.tv_settlement);
        tv_wait_details = (TextView) findViewById(R.id.tv_wait_details);
        tv_settlement_details = (TextView) findViewById(R.id.tv_settlement_details);
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        tv_wait_details.setOnClickListener(this);
        tv_settlement_details.setOnClickListener(this);
        // The initial selection matches type 0, the value init is later called with.
        tv_wait_details.setSelected(true);
        tv_settlement_details.setSelected(false);
    }

    /**
     * Enlarges the integer part of an amount to 18dp: 123.45 gets 18dp on 123, and 80 has no
     * point, so the whole string is enlarged.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        if (money.contains(".")) {
            int a = money.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(18, true), 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new AbsoluteSizeSpan(18, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while canClick() returns false; otherwise the tapped tab decides which
        // list to load.
        if (!canClick()) {
            return;
        }
        if (v == tv_wait_details) {
            init(0);
        } else if (v == tv_settlement_details) {
            init(1);
        }
    }

    /**
     * Called by the tab clicks, by main and by onActivityResult. Types 0 and 1 recolor and select
     * the matching tab. Any other value keeps the current tab look but is still stored before
     * initData is called.
     */
    private void init(int type) {
        if (type == 0) {
            tv_wait_details.setTextColor(getResources().getColor(R.color.color_d1));
            tv_settlement_details.setTextColor(getResources().getColor(R.color.color_99));
            tv_wait_details.setSelected(true);
            tv_settlement_details.setSelected(false);
        } else if (type == 1) {
            tv_wait_details.setTextColor(getResources().getColor(R.color.color_99));
            tv_settlement_details.setTextColor(getResources().getColor(R.color.color_d1));
            tv_wait_details.setSelected(false);
            tv_settlement_details.setSelected(true);
        }
        // type must be stored before initData because loadData reads this field for the request.
        this.type = type;
        mRefreshView.initData();
    }

    public String getSign2() {
        String sign = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        String md5 = Encript.md5(sign);
        return md5;
    }

    @Override
    protected void onDestroy() {
        // Cancels the list and header requests by their tags before the activity is torn down.
        MainHttpUtil.cancel("myIncomeDetails");
        MainHttpUtil.cancel("myIncomeDetailsTop");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to RequestCode resets the list to tab 0; the header is not
        // requested again.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            init(0);
        }
    }

    private void getUserInfo() {
        MainHttpUtil.myIncomeDetailsTop(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Code 0 fills the header. Code 1001 shows the message and opens LoginActivity.
                // Any other code only shows the message.
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info);
                    tv_name.setText(obj.getString("user_nicename"));
                    tv_userNum.setText("会员编号：" + obj.getString("user_login"));
                    String photo = obj.getString("avatar");
                    // The avatar loads only when its string has more than one character; otherwise
                    // the image view keeps what it had.
                    if (photo != null && photo.length() > 1) {
                        ImgLoader.display(mContext, photo, rimg_head);
                    }
                    // isop is shown in tv_settlement and kept in userMoney, while is_isop goes to
                    // tv_wait.
                    userMoney = obj.getString("isop");
                    tv_wait.setText(moneyText(obj.getString("is_isop")));
                    tv_settlement.setText(moneyText(userMoney));
                    tv_memberType.setText(obj.getString("fole_name"));
                } else if (code == 1001) {
                    ToastUtil.show(msg);
                    LoginActivity.forward(mContext);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
