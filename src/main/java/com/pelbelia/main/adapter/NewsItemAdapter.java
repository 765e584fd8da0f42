package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.NewsDataBean;

/**
 * News rows; a tap hands the row to the item-click listener.
 */
public class NewsItemAdapter extends RefreshAdapter<NewsDataBean> {

    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_im_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final NewsDataBean bean = mList.get(position);
        final int pos = position;
        Vh holder = (Vh) vh;
        holder.mTitle.setText(bean.post_title);
        holder.mTime.setText(bean.post_date);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, pos);
                }
            }
        });
    }

    static class Vh extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mTime;

        Vh(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mTime = itemView.findViewById(R.id.time);
        }
    }
}
