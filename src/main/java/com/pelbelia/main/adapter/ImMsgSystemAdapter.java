/*
 * Fills the shared row for a system message with a fixed title string resource plus the bean's
 * content and time; the base class still forwards taps if a listener is set.
 */
package com.pelbelia.main.adapter;

import android.content.Context;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.ImMsgSystemBean;

/**
 * System messages, read only.
 */
public class ImMsgSystemAdapter extends ImMsgAdapter<ImMsgSystemBean> {

    public ImMsgSystemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBind(Vh holder, ImMsgSystemBean bean) {
        holder.mTitle.setText(R.string.im_system_msg);
        holder.mContent.setText(bean.getContent());
        holder.mTime.setText(bean.getAddtime());
    }
}
