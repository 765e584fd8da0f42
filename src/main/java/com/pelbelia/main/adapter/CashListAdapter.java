/*
 * Lists withdrawal records one per row with no header, binding only through the payload overload.
 * A full bind sets the channel label from type, the transaction number, the time, and a colored,
 * signed amount and status from state. Rebinding with any payload changes nothing on screen.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.CashListBean;

import java.util.List;

public class CashListAdapter extends RefreshAdapter<CashListBean> {
    /**
     * Declared here, it hides any mContext inherited from RefreshAdapter inside this class, so
     * Vh's color lookups use this field.
     */
    private Context mContext;

    public CashListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_cash_list, parent, false));
    }

    /**
     * Empty, since the payload overload below is the one this adapter binds through.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        ((Vh) vh).setData(mList.get(position), position, payload);
    }


    @Override
    public int getItemCount() {
        // Counts mList directly, so every position maps to mList.get(position).
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_order;
        TextView tv_time;
        TextView tv_state;
        TextView tv_money;

        public Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_order = itemView.findViewById(R.id.tv_order);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_state = itemView.findViewById(R.id.tv_state);
        }

        void setData(CashListBean bean, int position, Object payload) {
            if (payload == null) {
                // Types 0 to 3 pick the channel label; any other type leaves tv_name's text as it
                // is.
                switch (bean.getType()) {
                    case 0:
                        tv_name.setText("提现到支付宝");
                        break;
                    case 1:
                        tv_name.setText("提现到微信");
                        break;
                    case 2:
                        tv_name.setText("提现到银行卡");
                        break;
                    case 3:
                        tv_name.setText("线下提现");
                        break;
                }
                // concat needs a non-null getOut_biz_no(); a null there throws
                // NullPointerException.
                tv_order.setText("交易单号：".concat(bean.getOut_biz_no()));
                tv_time.setText(bean.getAddtime());

                // Each handled state sets both views to one color; states 0 and 1 prefix the
                // amount with a minus and state 2 with a plus, so amount 50.00 in state 2 reads
                // +50.00. Other states leave the money and status views unchanged.
                if (bean.getState() == 0) {
                    //处理中
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_fe));
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_fe));
                    tv_money.setText("-".concat(bean.getAmount()));
                    tv_state.setText("处理中");
                } else if (bean.getState() == 1) {
                    //提现成功
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    tv_money.setText("-".concat(bean.getAmount()));
                    tv_state.setText("提现成功");
                } else if (bean.getState() == 2) {
                    //提现已退回
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                    tv_money.setText("+".concat(bean.getAmount()));
                    tv_state.setText("提现已退回");
                }
            }
        }
    }
}
