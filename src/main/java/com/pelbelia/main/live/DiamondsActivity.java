/*
 * Shows one of two product zones, chosen by the "Type" intent extra: 2 picks the happy-send zone
 * and any other value the diamond zone. main reads the extra before initView and initRv, because
 * both the header styling and the request that loadData sends branch on mType. CommonRefreshView's
 * DataHelper fills the list: it fetches a page, turns the returned strings into DiamondsBean
 * objects and hands them to DiamondsAdapter. Tapping an item opens the goods detail page, or the
 * login screen for a user who is not logged in.
 */
package com.pelbelia.main.live;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.DiamondsAdapter;
import com.pelbelia.main.live.bean.DiamondsBean;

import java.util.Arrays;
import java.util.List;

/**
 * 砖石和欢乐送专区
 */

public class DiamondsActivity extends AbsActivity implements OnItemClickListener<DiamondsBean> {
    private RelativeLayout rl_top;
    private TextView tv_title;
    private ImageView img_1;
    private View v_bg;
    private CommonRefreshView recyclerView;
    private DiamondsAdapter mAdapter;
    /**
     * Zone selector read from the intent. 2 means the happy-send zone; every other value,
     * including the default 0 when the extra is absent, means the diamond zone.
     */
    private int mType=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diamonds;
    }

    @Override
    protected void main() {
        mType=getIntent().getIntExtra("Type",0);
        initView();
        initRv();
    }

    private void initView(){
        rl_top=findViewById(R.id.rl_top);
        tv_title=findViewById(R.id.tv_title);
        img_1=findViewById(R.id.img_1);
        v_bg=findViewById(R.id.v_bg);
        // The status bar, header colour, title, banner image and background all switch together,
        // so a zone never mixes in the other zone's colours.
        if(mType==2){
            setWindowStatusBar(this,R.color.color_b9);
            rl_top.setBackgroundColor(getResources().getColor(R.color.color_b9));
            tv_title.setText("欢乐送专区");
            img_1.setImageResource(R.mipmap.ic_diamonds_top2);
            img_1.setBackgroundColor(getResources().getColor(R.color.color_b9));
            v_bg.setBackgroundResource(R.drawable.bg_b9_f3);
        }else{
            setWindowStatusBar(this,R.color.color_dd);
            rl_top.setBackgroundColor(getResources().getColor(R.color.color_dd));
            tv_title.setText("钻石专区");
            img_1.setImageResource(R.mipmap.ic_diamonds_top);
            img_1.setBackgroundColor(getResources().getColor(R.color.color_dd));
            v_bg.setBackgroundResource(R.drawable.bg_dd_f3);
        }
    }

    private void initRv() {
        recyclerView = (CommonRefreshView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new DiamondsAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setEmptyLayoutId(R.layout.view_null_data);
        // Paging is switched off, so the list shows only what a refresh returns.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setDataHelper(new CommonRefreshView.DataHelper<DiamondsBean>() {
            @Override
            public RefreshAdapter<DiamondsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is forwarded as the page number to whichever zone request matches mType.
                if(mType==2){//欢乐送专区
                    MainHttpUtil.getHappyGoods(p, callback);
                }else{//钻石专区
                    MainHttpUtil.getDiamondsGoods(p, callback);
                }
            }

            @Override
            public List<DiamondsBean> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]". When each element is a JSON
                // object text, the result is a JSON array text, which fastjson parses into beans
                // in the same order.
                return JSON.parseArray(Arrays.toString(info), DiamondsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<DiamondsBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<DiamondsBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Starts the first load after setDataHelper, so the helper is already in place when data
        // is requested.
        recyclerView.initData();
    }

    @Override
    public void onItemClick(DiamondsBean bean, int position) {
        // Ignores the tap when canClick returns false.
        if(!canClick()){
            return;
        }
        // A guest is sent to login instead of the detail page. The tapped product is not
        // remembered, so after logging in the user has to tap again.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        GoodsInfoActivity.forward(bean.product_id,mContext);
    }

    @Override
    public void onItemLongClick(DiamondsBean bean, int position) {

    }
}
