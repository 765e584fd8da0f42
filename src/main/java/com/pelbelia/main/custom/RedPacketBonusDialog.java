/*
 * Dialog fragment that shows a subsidy value and a claim button. Both strings travel in the
 * arguments Bundle, so onActivityCreated can read them back after the fragment is recreated
 * through the empty constructor.
 */
package com.pelbelia.main.custom;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.main.R;

/**
 * Offers the market subsidy the server holds for the user: shows its value, and the claim button
 * opens the claim page (payUrl) with the login.
 */
public class RedPacketBonusDialog extends AbsDialogFragment {

    public RedPacketBonusDialog() {
    }

    public RedPacketBonusDialog(String value, String payUrl) {
        Bundle args = new Bundle();
        args.putString("value", value);
        args.putString("payUrl", payUrl);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_bonus;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_value)).setText(getArguments().getString("value"));
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_claim).setOnClickListener(v -> {
            // canClick drops rapid repeated taps; the claim page is opened first and the dialog
            // then dismisses itself.
            if (canClick()) {
                WebViewActivity.forward(mContext, getArguments().getString("payUrl"));
                dismiss();
            }
        });
    }
}
