/*
 * Shows a one-row settings list built locally. A tap is routed through onItemClick by the id of
 * the row's SettingBean, and id 1 opens AuthActivity for the ID-photo verification.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.VersionUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SettingAdapter;
import com.pelbelia.main.bean.SettingBean;

import java.util.Arrays;
import java.util.List;

/**
 * Account settings opened from the settings list's setting button: the ID-photo verification.
 */
public class SettingActivity extends AbsActivity implements OnItemClickListener<SettingBean> {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void main() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A fixed-size list from Arrays.asList; a new row needs a new SettingBean here and a
        // branch on its id in onItemClick.
        List<SettingBean> list = Arrays.asList(new SettingBean(1, WordUtil.getString(R.string.setting_id_photo)));
        SettingAdapter adapter = new SettingAdapter(mContext, list, VersionUtil.getVersionName(), null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(SettingBean bean, int position) {
        // Rows are told apart by the id given in main, not by position, so reordering the list
        // keeps the routing.
        if (bean.getId() == 1) {
            AuthActivity.forward(mContext);
        }
    }

    @Override
    public void onItemLongClick(SettingBean bean, int position) {

    }
}
