/*
 * Read-only rows for redeemed items. Vh looks up its three text views once when it is created, and
 * onBindViewHolder fills them from the bean at that position. No click handling is attached.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.UsedCardGoodsBean;

/**
 * The items that the shop's card holders have redeemed: name, consume code and time.
 */
public class UsedCardGoodsAdapter extends RefreshAdapter<UsedCardGoodsBean> {

    public UsedCardGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_used_card_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        UsedCardGoodsBean bean = mList.get(position);
        Vh holder = (Vh) vh;
        holder.tv_name.setText(bean.product_name);
        // The consume code is prefixed with a label; a null code shows as the text null, following
        // string concatenation.
        holder.tv_code.setText("券码：" + bean.destruction_sn);
        holder.tv_time.setText(bean.up_time);
    }

    /**
     * Caches the three text views so binding does not search the row each time.
     */
    class Vh extends RecyclerView.ViewHolder {
        TextView tv_name, tv_code, tv_time;

        public Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_code = itemView.findViewById(R.id.tv_code);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
