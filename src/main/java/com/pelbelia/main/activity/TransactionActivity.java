/*
 * Runs a money-transfer screen where the user enters a payee phone number and an amount, and the
 * amount is normalised on every edit. A submit click validates both fields and then opens a
 * password dialog. When the dialog reports a complete password, the shared mTextFull callback
 * closes it, hides the keyboard and posts phone, amount and password. A success or error dialog
 * follows the reply. initPwdDialog must run in main before any click, because showDialog hands
 * that callback to each new dialog. A forgot-password link opens a web page signed from the stored
 * uid.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FocusedUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

public class TransactionActivity extends AbsActivity implements View.OnClickListener {
    private TextView tv_submit;
    private EditText et_phone,et_money;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        // Shared by submit and its HTTP callbacks, which dismiss it on every outcome.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        tv_submit = findViewById(R.id.tv_submit);
        // Gives the submit button a rounded background with a 5dp radius.
        ViewUtil.setDrawable(tv_submit, DpUtil.dp2px(5), ViewUtil.getColor(mContext, R.color.color_d1));
        FocusedUtil.buttonFill(tv_submit);
        et_money = findViewById(R.id.et_money);
        et_phone = findViewById(R.id.et_phone);
        // Keeps the amount a plain decimal with at most two fraction digits. Each change made to s
        // re-enters this watcher, so every branch makes exactly one change and returns. The next
        // pass then handles any further correction.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // judge whether the insertion point is correct   to judge  whether the first character is .
                int posDot = temp.indexOf(".");
                // A leading dot gets a zero in front, so ".5" becomes "0.5". A trailing dot such
                // as "123." is left alone.
                if (temp.startsWith(".") && posDot == 0) {
                    // like ‘.11111’     123456.  is correct
                    s.insert(0, "0");
                    return;
                }

                // like 01111 delete  the first zero
                if (temp.startsWith("0") && temp.length() > 1 && (posDot == -1 || posDot > 1)) {
                    s.delete(0, 1);
                    return;
                }

                if (posDot < 0) return;

                // Counts the digits after the dot: for "12.345", posDot is 2 and the length is 6,
                // so len is 6 - 2 - 1 = 3.
                int len = temp.length() - posDot - 1;

                // split 2 number after the dot
                if (len > 2) {
                    // delete the num behind 2 num
                    s.delete(posDot + 3, posDot + 4);
                    return;

                }
            }
        });

        // Builds the password callback up front so showDialog always has a listener to pass.
        initPwdDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order, and parseDouble is reached only after the length check. "0" and
        // "0." fail as zero, while "0.5" fails the at-least-1 rule.
        if (id == R.id.tv_submit) {
            if (!ValidatePhoneUtil.validateMobileNumber(et_phone.getText().toString())) {
                et_phone.setError("请输入正确的收款人手机号");
                return;
            }
            if (et_money.getText().toString().length()<1||Double.parseDouble(et_money.getText().toString())==0){
                et_money.setError("请输入转账金额");
                return;
            }
            if (Double.parseDouble(et_money.getText().toString())<1){
                et_money.setError("转账金额需大于或等于1");
                return;
            }


            // The unparsed amount text is handed to the password dialog builder.
            showDialog(et_money.getText().toString());

        } else if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.tv_forget) {
            if (!canClick()) return;

            // The page gets the current uid plus a sign from getSign.
            String url = HtmlConfig.UPDATE_PWD_URL + "&uid=" + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
                WebViewActivity.forward2(mContext,url);

        }
    }


    /**
     * Reads phone and amount from the fields at call time, so they must not change between
     * validation and this call. The loading dialog stays up until a callback dismisses it.
     */
    private void submit(String pwd) {
        progressDiglogUtils.showLoadDialog("转账中...",false);

        MainHttpUtil.transactionMoney(et_phone.getText().toString(),et_money.getText().toString(),pwd,  new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // Code 0 is success. The cancel callback clears both fields for another transfer,
                // and the confirm callback closes the screen. Any other code shows the server
                // message in a single-button dialog.
                if (code == 0) {


                    DialogUitl.showSimpleDialog(mContext, "转账成功！", "继续转账", "返回", false, true, new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onCancelClick() {

                            //重置
                            et_phone.setText("");
                            et_money.setText("");
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }else {
                    DialogUitl.showSimpleDialog(mContext, msg, null, "知道了", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onError() {
                super.onError();
                // Network failure only dismisses the loading dialog and shows a generic toast,
                // leaving the inputs intact.
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }
    private InputPwdDialogView inputPwdDialogView;
    private InputPwdDialogView.Builder builder ;
    private  PayPwdEditText.OnTextFull mTextFull;
    /**
     * Creates a fresh builder and dialog on every submit and overwrites inputPwdDialogView.
     * Because mTextFull reads that field when it fires, it dismisses the dialog currently shown.
     */
    private void showDialog(String money) {
        builder = new InputPwdDialogView.Builder(this,mTextFull,money,3);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        builder.editText.requestFocus();

    }

    private void initPwdDialog() {
        // This first instance is replaced by the first showDialog call; it exists so the field is
        // set before any dialog is shown.
        inputPwdDialogView =new InputPwdDialogView (TransactionActivity.this);;
        mTextFull = new PayPwdEditText.OnTextFull() {
            @Override
            public void onTextFull(String pwd) {
                inputPwdDialogView.dismiss();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                submit(pwd);
            }

        };
    }
    /**
     * 修改密码需要
     */

    private String getSign() {
        // Sign is the md5 of the uid stored in SpUtil followed by a fixed suffix.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }
 

}
