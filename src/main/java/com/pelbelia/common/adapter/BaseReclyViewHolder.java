/*
 * Adds nothing to BaseViewHolder; it only gives the adapter's rows one named type.
 */
package com.pelbelia.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of BaseRecyclerAdapter.
 */
public class BaseReclyViewHolder extends BaseViewHolder {

    public BaseReclyViewHolder(View view) {
        super(view);
    }
}
