/*
 * Shows a pageable list of the merchant's agents with a button to add one. main hands a
 * CommonRefreshView an AgentAdapter and a DataHelper. The helper's loadData fetches page p through
 * MainHttpUtil.getMerchantAgentList, and its processData turns the reply into beans. main never
 * calls initData; the first load and every later reload come from onResume, which runs each time
 * the screen comes back to the front. The row holder keeps no view fields, so each bind looks up
 * its child views by id.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantAgentListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The merchant's agents; "tv_add" opens agent status for another user (AddMerchantAgentActivity).
 */
public class MerchantAgentListActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Set in main. onResume calls initData on it, so main must have run before the first onResume.
     */
    private CommonRefreshView refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_agent_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        refreshView = findViewById(R.id.refreshView);
        // Vertical and not reversed, so page rows appear top to bottom in server order.
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        AgentAdapter adapter = new AgentAdapter();
        // The refresh view calls back into this helper to get its adapter, to request a page and
        // to parse a reply into beans.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantAgentListBean>() {
            @Override
            public RefreshAdapter<MerchantAgentListBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMerchantAgentList(p, callback);
            }

            @Override
            public List<MerchantAgentListBean> processData(String[] info) {
                // Arrays.toString joins the JSON object strings with ", " inside brackets. For
                // example, info {"{\"a\":1}", "{\"a\":2}"} becomes [{"a":1}, {"a":2}], a single
                // JSON array that fastjson parses into one bean per element.
                return JSON.parseArray(Arrays.toString(info), MerchantAgentListBean.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after AddMerchantAgentActivity, so a new agent shows at once.
        refreshView.initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_add) {
            startActivity(new Intent(mContext, AddMerchantAgentActivity.class));
        }
    }

    private class AgentAdapter extends RefreshAdapter<MerchantAgentListBean> {

        AgentAdapter() {
            super(MerchantAgentListActivity.this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; it caches nothing, so
            // binding searches the row for every view.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_merchant_agent, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            // Each bind overwrites all five views, so a recycled row never keeps text or an avatar
            // from its previous agent.
            MerchantAgentListBean bean = mList.get(position);
            View v = vh.itemView;
            ImgLoader.displayAvatar(mContext, bean.avatar, (RoundedImageView) v.findViewById(R.id.img_head));
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.user_nicename);
            ((TextView) v.findViewById(R.id.tv_phone)).setText("手机号: " + bean.mobile);
            ((TextView) v.findViewById(R.id.tv_time)).setText(bean.agent_time);
            ((TextView) v.findViewById(R.id.tv_num)).setText(bean.agent_sum);
        }
    }
}
