/*
 * Holds the cash-detail view holder to withdrawal mode 1. Construction from a context and parent
 * view, and everything else, is inherited from the shared holder.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Cash (wallet) withdrawal details: withdrawal mode 1.
 */
public class CashCashViewHolder extends AbsCashDetailViewHolder {

    public CashCashViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getMode() {
        return 1;
    }
}
