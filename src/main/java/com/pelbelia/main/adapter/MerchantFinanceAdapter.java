/*
 * Binds each MerchantFinanceBean in RefreshAdapter's mList into an item_merchant_finance row,
 * copying its title, money and addtime text into three TextViews. The list and the inflater
 * (mInflater) come from RefreshAdapter; this class only creates holders and fills them.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MerchantFinanceBean;

/**
 * The merchant's balance records: what happened, the amount and when.
 */
public class MerchantFinanceAdapter extends RefreshAdapter<MerchantFinanceBean> {

    public MerchantFinanceAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_finance, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Values are shown exactly as the server sent them, so the money string keeps whatever
        // sign or format it already has.
        MerchantFinanceBean bean = mList.get(position);
        Vh holder = (Vh) vh;
        holder.tv_title.setText(bean.title);
        holder.tv_money.setText(bean.money);
        holder.tv_time.setText(bean.addtime);
    }

    /**
     * Looks up the three text views once per inflated row, so binding a recycled row needs no
     * findViewById.
     */
    class Vh extends RecyclerView.ViewHolder {
        TextView tv_title, tv_money, tv_time;

        public Vh(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
