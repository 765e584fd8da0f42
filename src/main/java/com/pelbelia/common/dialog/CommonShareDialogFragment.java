/*
 * A bottom-sheet share dialog on AbsDialogFragment. It lays its window full-width at the bottom
 * with a slide-up animation and hides the ll_xcx option. A click always dismisses. Only the ll_wx
 * and ll_pyq choices reach the listener, as "wx" and "wchat", and cancel only closes the dialog.
 */
package com.pelbelia.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelbelia.common.R;

/**
 * A bottom sheet to pick where to share: WeChat ("wx") or Moments ("wchat").
 */
public class CommonShareDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_share;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the dialog's view exists by now, so findViewById can reach it.
        findViewById(R.id.ll_xcx).setVisibility(View.GONE);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_pyq).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses even when no listener is set.
        dismiss();
        if (mActionListener == null) {
            return;
        }
        if (v.getId() == R.id.ll_wx) {
            mActionListener.onItemClick("wx");
        } else if (v.getId() == R.id.ll_pyq) {
            mActionListener.onItemClick("wchat");
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onItemClick(String platform);
    }
}
