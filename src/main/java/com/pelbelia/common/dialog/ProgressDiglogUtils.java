/*
 * Wraps a Dialog as a loading indicator: showLoadDialog sets a layout with an optional message,
 * makes the window centered, transparent and undimmed, and shows it, and closeLoadDialog dismisses
 * it.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbelia.common.R;

public class ProgressDiglogUtils extends Dialog {
    public ProgressDiglogUtils(Context context) {
        super(context);

    }

    /**
     * 显示加载Dialog
     *
     * @param message
     * @param isCanCancelable
     */
    public void showLoadDialog(String message, boolean isCanCancelable) {
        setTitle("");
        // The layout is set again on each call, so a message hidden by an earlier empty call
        // becomes visible again when text is given.
        setContentView(R.layout.display_load_view);
        if (message == null || message.length() == 0) {
            findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.message)).setText(message);
        }
        setCancelable(isCanCancelable);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // These window attributes, including the gravity set above, take effect through
        // setAttributes below.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0;    //背景不变暗

        getWindow().setBackgroundDrawableResource(R.color.transparent); //设置窗口背景
        getWindow().setAttributes(lp);
        show();
    }

    public void closeLoadDialog() {
        dismiss();
    }
}
