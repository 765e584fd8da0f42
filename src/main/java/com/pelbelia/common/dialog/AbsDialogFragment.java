/*
 * A base DialogFragment that builds its dialog from the subclass's layout. onCreateDialog inflates
 * the view, applies the style and cancel rules, then hands the window to setWindowAttributes.
 * Subclasses may override these hooks. findViewById reads from the inflated view, so it only works
 * after onCreateDialog has run. canClick is a shared guard against a second click within 500 ms.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pelbelia.common.R;

/**
 * The base of the dialog fragments: the dialog holds getLayoutId()'s view in getDialogStyle(),
 * its window set by setWindowAttributes.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mRootView;
    /**
     * 0 at first, so the first click always passes.
     */
    private long mLastClickTime;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        // With a null parent, the layout root's own layout params are not applied; the window
        // settings give the size.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        dialog.setCancelable(canCancel());
        // One answer governs both back and an outside touch.
        dialog.setCanceledOnTouchOutside(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    protected abstract int getLayoutId();

    /**
     * R.style.dialog unless a dialog names its own.
     */
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    /**
     * Back and a touch outside close the dialog unless it says otherwise.
     */
    protected boolean canCancel() {
        return true;
    }

    /**
     * Keeps the style's window (floating, centred, the size of its view) unless a dialog sets its own.
     */
    protected void setWindowAttributes(Window window) {
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * False for a second click within 500 ms.
     */
    protected boolean canClick() {
        long curTime = System.currentTimeMillis();
        // The time is only updated on an accepted click, e.g. clicks at 1000, 1300 and 1600 ms are
        // passed, blocked and passed.
        if (curTime - mLastClickTime < 500) {
            return false;
        }
        mLastClickTime = curTime;
        return true;
    }
}
