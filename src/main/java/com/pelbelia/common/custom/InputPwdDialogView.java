/*
 * Shows a password dialog with a title chosen by a type code, an amount prefixed with a yuan sign,
 * and a PayPwdEditText input. Builder holds the context, the full-input callback, the amount and
 * the type, and create() inflates the layout, fills it in, wires the listeners and attaches it to
 * a new dialog styled R.style.dialog.
 */
package com.pelbelia.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

/**
 * 圆点型密码输入框
 *
 */

public class InputPwdDialogView extends Dialog {

    public InputPwdDialogView(Context context) {
        super(context);
    }

    public InputPwdDialogView(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private PayPwdEditText.OnTextFull mTextFull;
        private String mMoney;
        /**
         * Public and assigned only inside create(), so it stays null until create() has run;
         * afterwards callers can reach the input view through it.
         */
        public PayPwdEditText editText;
        private int type;  //1 支付，其他为提现

        public Builder(Context context, PayPwdEditText.OnTextFull textFull, String money, int type) {
            this.context = context;
            this.mTextFull = textFull;
            this.mMoney = money;
            this.type = type;
        }

        public InputPwdDialogView create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The dialog is final so the focus listener below can reach its window.
            final InputPwdDialogView dialog = new InputPwdDialogView(context, R.style.dialog);

            View layout = inflater.inflate(R.layout.dialog_input_pwd, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.textv); //title
            if (type==1){
                tv_title.setText("支付金额");
            }else {
                tv_title.setText("提现金额");
            }
            TextView tv_money = (TextView) layout.findViewById(R.id.textv_money);
            editText = (PayPwdEditText) layout.findViewById(R.id.passwordInputView); // 输入框
            // The supplied callback is passed straight to the input, so it fires according to
            // PayPwdEditText's own rules for a full entry.
            editText.setOnTextFullListener(mTextFull);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Only gaining focus acts: the dialog window is set to keep the soft keyboard
                    // visible, and losing focus leaves the mode as it is.
                    if (b) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            //设置金额
            tv_money.setText("¥".concat(mMoney));
            dialog.setContentView(layout);
            return dialog;
        }

    }


}
