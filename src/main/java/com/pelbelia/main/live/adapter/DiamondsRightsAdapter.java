/*
 * Binds purchase records from the inherited mList into rows inflated from item_diamonds_rights.
 * Each row shows the order number, the purchase date, the total amount to be returned, the periods
 * returned out of all periods, and the amount returned so far. Rows have no click handling.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.DiamondsRightsBean;

import java.text.DecimalFormat;

public class DiamondsRightsAdapter extends RefreshAdapter<DiamondsRightsBean> {

    public DiamondsRightsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diamonds_rights, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_order;
        TextView tv_time;
        TextView tv_count;
        TextView tv_month;
        TextView tv_money;


        public Vh(View itemView) {
            super(itemView);
            tv_order = (TextView) itemView.findViewById(R.id.tv_order);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);

        }

        void setData(DiamondsRightsBean bean){
            tv_order.setText("订单编号："+bean.order_sn);
            tv_time.setText("购买日期："+bean.create_time);
            // The total is the amount still to return plus the amount already returned. For
            // example, 30.5 + 19.5 gives 50.0.
            double returnTotalMoney = bean.need_return_money+bean.is_return_money;
            // The "0.00" pattern always prints two decimals, so the 50.0 total appears as "50.00"
            // and 7 appears as "7.00".
            DecimalFormat df = new DecimalFormat("0.00");
            tv_count.setText("返还总金额："+df.format(returnTotalMoney));
            // The total period count is the returned count plus the pending count. With 3 returned
            // and 9 pending, the text reads "3/12".
            int total_num = bean.is_return_num+bean.need_return_num;
            tv_month.setText("已返期数："+String.valueOf(bean.is_return_num+"/"+String.valueOf(total_num)));
            tv_money.setText("已返金额："+df.format(bean.is_return_money));
        }
    }
}
