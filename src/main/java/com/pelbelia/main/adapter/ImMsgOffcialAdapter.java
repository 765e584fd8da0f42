/*
 * Fills the shared message row from an official notice with its title, synopsis and add time; the
 * base class handles taps.
 */
package com.pelbelia.main.adapter;

import android.content.Context;

import com.pelbelia.main.bean.ImMsgOffcialBean;

/**
 * Official notices; a tap hands the row to the item-click listener.
 */
public class ImMsgOffcialAdapter extends ImMsgAdapter<ImMsgOffcialBean> {

    public ImMsgOffcialAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBind(Vh holder, ImMsgOffcialBean bean) {
        holder.mTitle.setText(bean.getTitle());
        holder.mContent.setText(bean.getSynopsis());
        holder.mTime.setText(bean.getAddtime());
    }
}
