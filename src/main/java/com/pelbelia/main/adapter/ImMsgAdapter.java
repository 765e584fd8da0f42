/*
 * Base for message lists that share the item_im_msg row. It inflates rows and caches the three
 * text views in Vh, and leaves filling them to the subclass's onBind. After onBind it attaches a
 * new click listener that reports the bound bean and position to mOnItemClickListener, if one is
 * set.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;

/**
 * Rows of item_im_msg (title, content, time), each list filling them from its own bean; a tap
 * hands the row to the item-click listener.
 */
public abstract class ImMsgAdapter<T> extends RefreshAdapter<T> {

    public ImMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_im_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Final copies let the listener report the bean of this bind. A recycled row gets a new
        // listener on rebind, which replaces the old one.
        final T bean = mList.get(position);
        final int pos = position;
        onBind((Vh) vh, bean);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, pos);
                }
            }
        });
    }

    /**
     * Called on every bind before the click listener is set. It must set all three views, because
     * holders are reused.
     */
    protected abstract void onBind(Vh holder, T bean);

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
