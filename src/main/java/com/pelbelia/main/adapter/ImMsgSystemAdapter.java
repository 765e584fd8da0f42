package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.ImMsgSystemBean;

/**
 * System messages, read only.
 */
public class ImMsgSystemAdapter extends RefreshAdapter<ImMsgSystemBean> {

    public ImMsgSystemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_im_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ImMsgSystemBean bean = mList.get(position);
        Vh holder = (Vh) vh;
        holder.mTitle.setText(R.string.im_system_msg);
        holder.mContent.setText(bean.getContent());
        holder.mTime.setText(bean.getAddtime());
    }

    static class Vh extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mContent;
        TextView mTime;

        Vh(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mContent = itemView.findViewById(R.id.content);
            mTime = itemView.findViewById(R.id.time);
        }
    }
}
