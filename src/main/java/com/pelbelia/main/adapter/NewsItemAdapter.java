/*
 * Reuses ImMsgAdapter's rows and overrides only onBind, which writes each NewsDataBean's
 * post_title and post_date into the holder's mTitle and mTime views.
 */
package com.pelbelia.main.adapter;

import android.content.Context;

import com.pelbelia.main.bean.NewsDataBean;

/**
 * News rows; a tap hands the row to the item-click listener.
 */
public class NewsItemAdapter extends ImMsgAdapter<NewsDataBean> {

    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBind(Vh holder, NewsDataBean bean) {
        holder.mTitle.setText(bean.post_title);
        holder.mTime.setText(bean.post_date);
    }
}
