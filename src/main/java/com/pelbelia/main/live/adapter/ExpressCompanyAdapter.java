/*
 * Renders each ExpressCompanyBean of mList as one item_express_company row. The row's name view
 * shows the bean's isSelect flag through its selected state, and taps are forwarded to the
 * adapter's mOnItemClickListener.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.ExpressCompanyBean;

/**
 * Express companies to ship with; the picked one is shown selected.
 */
public class ExpressCompanyAdapter extends RefreshAdapter<ExpressCompanyBean> {

    public ExpressCompanyAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_express_company, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_name;

        public Vh(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        void setData(final ExpressCompanyBean bean, final int position) {
            tv_name.setText(bean.name);
            // The adapter never changes isSelect itself; the click handler must set the flags and
            // refresh the list for the highlight to move.
            tv_name.setSelected(bean.isSelect);
            // Recycled rows get fresh listeners on every bind, carrying that bind's bean and
            // position.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
        }
    }
}
