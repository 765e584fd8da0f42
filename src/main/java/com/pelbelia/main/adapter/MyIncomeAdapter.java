/*
 * Fills item_income rows from the MyIncomeBean entries held in RefreshAdapter's mList, writing the
 * nickname, time and money strings into the holder's three views. onCreateViewHolder inflates a
 * row and caches its views in Vh. onBindViewHolder then only copies text, so a recycled row is
 * fully overwritten each time it is bound.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MyIncomeBean;

/**
 * Rebate rows of my income.
 */
public class MyIncomeAdapter extends RefreshAdapter<MyIncomeBean> {

    public MyIncomeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_income, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyIncomeBean bean = mList.get(position);
        Vh holder = (Vh) vh;
        holder.mName.setText(bean.getUser_nicename());
        holder.mTime.setText(bean.getAddtime());
        holder.mMoney.setText(bean.getMoney());
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its views are resolved once here and
     * reused for every bind.
     */
    static class Vh extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mMoney;

        Vh(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mTime = itemView.findViewById(R.id.time);
            mMoney = itemView.findViewById(R.id.money);
        }
    }
}
