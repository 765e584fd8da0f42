/*
 * Shows a paged list of balance records for one of four balance kinds, and for white points also a
 * summary card. The kind is read from the launching intent into moneyType. main sizes the title
 * bar, picks the kind, binds an IncomeDetailsAdapter to the shared mList and requests page 1. A
 * scroll listener asks for the next page when scrolling stops on the last item and isEnd is clear.
 * initData appends each page to mList and sets isEnd when the first page has fewer than 20 records
 * or a later page is empty.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailsAdapter;
import com.pelbelia.main.bean.IncomeDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailsActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_title, tv_withdrawal,tv_jifen,tv_haveFh,tv_getFh;
    private FrameLayout fl_root;
    private RelativeLayout rl_title,rl_card;
    private RecyclerView rv;
    /**
     * Adapter and initData share this one list instance; records are only appended to it.
     */
    private List<IncomeDetailsBean.DetailsData> mList;
    /**
     * Number of the most recently requested page; an error code rolls it back by one.
     */
    private int page;//第几页
    /**
     * Refreshed on every scroll event and read when scrolling settles.
     */
    private int lastVisibleItemPosition;
    /**
     * Once true, scrolling to the end no longer requests pages; a full page clears it again.
     */
    private boolean isEnd = false;
    private RelativeLayout v_bg;
    private boolean isPoints=false;
       private int mType=0;
    /**
     * Defaults to 2 and may be replaced by the MoneyType extra or forced to 4 by the Points extra;
     * it selects the title, the request kind and the withdrawal mode.
     */
    private int moneyType=2;//1白积分，2卡包，3钱包 4红积分
    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_wallet_details;
    }

    @Override
    protected void main() {
        //初始化沉浸式状态栏
        StatusBarUtil.setStatusBarDarkTheme(WalletDetailsActivity.this, true);
        rl_title=findViewById(R.id.rl_title);
        //根据状态栏的高度重新设置标题栏的高度，保证标题内容显示在状态栏下面
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);//得到状态栏的高度
        // Example: with a 24px status bar and 45dp = 135px at density 3, the bar is 159px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(45)+ statusBarHeight);
        rl_title.setLayoutParams(layoutParams);

        rv = findViewById(R.id.rv);
        fl_root = findViewById(R.id.fl_root);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_title = findViewById(R.id.tv_title);
        tv_withdrawal.setOnClickListener(this);
        rl_card=findViewById(R.id.rl_card);
        tv_jifen=findViewById(R.id.tv_jifen);
        tv_haveFh=findViewById(R.id.tv_haveFh);
        tv_getFh=findViewById(R.id.tv_getFh);
        // Without this extra moneyType keeps its default of 2.
        if(getIntent().hasExtra("MoneyType")){
            moneyType=getIntent().getIntExtra("MoneyType",2);
        }
        // The Points extra wins over MoneyType: moneyType becomes 4 whatever was passed, and the
        // list's margins are cleared.
        if(getIntent().hasExtra("Points")){
            isPoints=true;
            tv_title.setText("红积分明细");
            tv_withdrawal.setVisibility(View.VISIBLE);
            tv_withdrawal.setText("红积分提现");
            moneyType=4;
            RelativeLayout.LayoutParams layoutParams1=(RelativeLayout.LayoutParams)rv.getLayoutParams();
            layoutParams1.setMargins(0,0,0,0);
            rv.setLayoutParams(layoutParams1);
        }else {
            // Only type 1 also loads the summary card; values outside 1–3 keep the layout's
            // default title and button.
            if(moneyType==1){
                tv_title.setText("白积分明细");
                tv_withdrawal.setVisibility(View.GONE);
                getJf();
            }else  if(moneyType==3){
                tv_title.setText("钱包明细");
                tv_withdrawal.setVisibility(View.VISIBLE);
                tv_withdrawal.setText("钱包提现");
            }else if(moneyType==2){

                tv_title.setText("卡包消费额明细");
                tv_withdrawal.setVisibility(View.GONE);
            }
        }


        mList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(linearLayoutManager);
        IncomeDetailsAdapter adapter = new IncomeDetailsAdapter(mList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when the last item is visible after scrolling stops. Example: 20 items
                // with lastVisibleItemPosition 19 gives 19 + 1 == 20, so the next page loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == rv.getAdapter().getItemCount()) {
                    if (!isEnd) {
                        // Page is advanced before the request and is rolled back on an error
                        // code. A retry therefore asks for the same page.
                        page++;
                        initData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrollStateChanged does not compute the position itself, so it is tracked
                // here.
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        page = 1;
        initData(1);
    }

    /**
     * page1 is captured per request, separate from the page field, so the error branch can tell
     * whether this response is for the latest request.
     */
    private void initData(int page1) {
        MainHttpUtil.incomeDetails(page1, moneyType, mType, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    IncomeDetailsBean incomeDetailsBean = new Gson().fromJson(info[0], IncomeDetailsBean.class);
                    fl_root.setVisibility(View.GONE);
                    // An empty first page shows the empty view fl_root and returns before anything
                    // is appended.
                    if (page1 == 1 && incomeDetailsBean.data.size() == 0) {//没有数据
                        rv.setVisibility(View.GONE);
                        fl_root.setVisibility(View.VISIBLE);
                        return;
                    } else if (page1 == 1 && incomeDetailsBean.data.size() < 20) {//不足一页，没有更多
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else if (page1 > 1 && incomeDetailsBean.data.size() == 0) {
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else {
                        isEnd = false;
                        rv.setVisibility(View.VISIBLE);
                        rv.getAdapter().notifyItemRemoved(mList.size());
                    }
                    // Runs for every non-empty outcome; notifyDataSetChanged then redraws the
                    // whole list.
                    for (IncomeDetailsBean.DetailsData bean1 : incomeDetailsBean.data) {
                        mList.add(bean1);
                    }
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    // Rollback applies only to pages above 1 that are still the latest request.
                    // Example: page 3 fails, page drops to 2, and the next scroll asks for 3
                    // again.
                    if (page1 > 1 && page1 == page) {
                        page--;
                    }
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Red points open withdrawal in mode 0 and wallet in mode 1; for types 1 and 2 the button
        // is hidden.
        if(v==tv_withdrawal){
            if(moneyType==4){
               //提现
                Intent intent = new Intent(mContext, CashWithdrawalActivity.class);
                intent.putExtra("mode",0);
                startActivity(intent);
            }else if(moneyType==3){
                Intent intent = new Intent(mContext, CashWithdrawalActivity.class);
                intent.putExtra("mode",1);
                startActivity(intent);
            }

        }

    }

    /**
     * Fills the summary card from the integral, total_red_envelopes and click_red_envelopes keys
     * of info[0]; the card becomes visible only on code 0.
     */
    private void  getJf(){
        MainHttpUtil.getRedPacketConversion( new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    rl_card.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    tv_jifen.setText(jsonObject.getString("integral"));
                    tv_haveFh.setText(jsonObject.getString("total_red_envelopes"));
                    tv_getFh.setText(jsonObject.getString("click_red_envelopes"));
                }
            }
        });
    }



}
