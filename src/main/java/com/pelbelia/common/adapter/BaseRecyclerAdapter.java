package com.pelbelia.common.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 自封装
 */
public abstract class BaseRecyclerAdapter<T> extends BaseQuickAdapter<T, BaseReclyViewHolder> {

    /**
     * The layout id is read from the subclass during construction, so getLayoutId must not depend
     * on fields the subclass sets in its own constructor.
     */
    public BaseRecyclerAdapter(List<T> data) {
        super(data);
        setLayoutId();
    }

    public abstract int getLayoutId();

    public void setLayoutId() {
        mLayoutResId = getLayoutId();
    }

    //上下文
    public Context context ;
    public void bindContext(Context context) {
        this.context=context;
    }


    /**
     * A null list clears the current data and refreshes the list; a non-null list replaces the
     * reference, so later edits to it show up here.
     */
    public void setData(List<T> list) {
        if (list == null) {
            if (mData != null) {
                mData.clear();
                notifyDataSetChanged();
            }
        } else {
            mData = list;
            notifyDataSetChanged();
        }
    }
}
