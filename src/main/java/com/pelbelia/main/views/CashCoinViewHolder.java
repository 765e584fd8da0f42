/*
 * Holds the cash-detail view holder to withdrawal mode 0. Construction and all other behaviour
 * come unchanged from the shared detail holder.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Coin (red points) withdrawal details: withdrawal mode 0.
 */
public class CashCoinViewHolder extends AbsCashDetailViewHolder {

    public CashCoinViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getMode() {
        return 0;
    }
}
