/*
 * Shows and submits real-name verification details: name, ID number, phone for the payout account
 * (et_alipay) and bank card number. On start, main() fetches the saved verification record.
 * Depending on its status, it fills and locks the fields, shows a reason line, and sets the submit
 * button's label and background. One shared TextWatcher recomputes isOk on every edit, and the
 * submit button opens a confirmation dialog only while isOk is true. Confirming calls submit(),
 * which posts the fields with haveAliPay and closes the screen on success.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/*
* 认证信息
* */
public class AuthRealActivity extends AbsActivity {
    /**
     * Made visible at the start of every successful fetch callback, whatever the response code.
     */
    private LinearLayout ll_root;
    private TextView tv_submit,tv_reason;
    private EditText et_name,et_idCard,et_alipay,et_card;
    private ProgressDiglogUtils progressDialog;
    private HttpCallback getCallBack,submitCallBack;
    /**
     * Written only by the text watcher in initEdit(); the submit click does nothing while it is
     * false.
     */
    private boolean isOk = false;
    /**
     * Stays 0 unless the launching intent carries "HaveAliPay". A value of 1 keeps the account
     * field editable after approval, changes the success message and is sent with the submission.
     */
    private int haveAliPay = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_real;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDialog = new ProgressDiglogUtils(this);
        if (getIntent().hasExtra("HaveAliPay")) {
            haveAliPay = getIntent().getIntExtra("HaveAliPay", 0);
        }
        ll_root = (LinearLayout)findViewById(R.id.ll_root);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        tv_reason = (TextView)findViewById(R.id.tv_reason);
        et_name = (EditText)findViewById(R.id.et_name);
        et_idCard = (EditText)findViewById(R.id.et_idCard);
        et_alipay = (EditText)findViewById(R.id.et_alipay);

        et_card = (EditText)findViewById(R.id.et_card);
        initEdit();

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Silently ignores taps until all four fields pass the length checks in the
                // watcher.
                if (!isOk)
                    return;

                // Builds a one-line-per-field summary so the user can check the values before they
                // are sent.
                String str = "真实姓名：".concat(et_name.getText().toString().trim());
                str = str.concat("\n身份证号：").concat(et_idCard.getText().toString().trim());
                str = str.concat("\n手机号码：").concat(et_alipay.getText().toString().trim());
                str = str.concat("\n银行卡号：").concat(et_card.getText().toString().trim());
                // Only the confirm button triggers the request; the dialog is dismissed right
                // after submit() starts it.
                DialogUitl.showSimpleDialog(mContext, "认证信息", str, "取消", "提交", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        submit();
                        dialog.dismiss();
                    }
                });
            }
        });


        // Non-cancellable loading dialog covers the fetch; both callbacks dismiss it.
        progressDialog.showLoadDialog("请稍后...",false);
        MainHttpUtil.getRealAuth(getCallBack = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                ll_root.setVisibility(View.VISIBLE);
                if (code == 0){
                    // info[0] is a JSON object read for status, real_name, cer_no, zfb_mobile,
                    // number and reason.
                    JSONObject object = JSONObject.parseObject(info[0]);
                    int status = object.getInteger("status");
                  //   status 是1通过
                    if (status == 0 || status == 1){
                        et_alipay.setEnabled(false);
                        et_idCard.setEnabled(false);
                        et_name.setEnabled(false);
                        et_card.setEnabled(false);
                        // Each setText fires the shared watcher, which clears tv_reason and may
                        // relabel the button. The status labels below must therefore be set after
                        // the fields are filled, or the watcher would overwrite them.
                        et_name.setText(object.getString("real_name"));
                        et_idCard.setText(object.getString("cer_no"));
                        et_alipay.setText(object.getString("zfb_mobile"));
                        et_card.setText(object.getString("number"));
                        // Blocks clicks for locked records; the approved branch below can turn
                        // this back on.
                        tv_submit.setClickable(false);
                        if (status==0){
                            tv_submit.setText("审核中");
                            tv_reason.setText("认证信息审核中...");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        }else if (status==1){
                            tv_submit.setText("审核通过");
                            tv_reason.setText("您的认证信息已通过审核！");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_y);
                            // Approved records still allow completing the account field when the
                            // intent asked for it or the stored value is short. For example, an
                            // empty zfb_mobile has length 0 < 5, so only et_alipay is re-enabled.
                            // The tap is still gated by isOk.
                            if (haveAliPay == 1 || object.getString("zfb_mobile").length()<5){
                                tv_reason.setText("补充完整您的支付宝号，并确保该支付宝账号的认证信息与上传的身份证信息一致，否则无法提现。");
                                tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                                et_alipay.setEnabled(true);
                                tv_submit.setClickable(true);
                                tv_submit.setText("保存");
                            }
                        }


                        // 失败
                    }else if (status==2) {
                        et_name.setText(object.getString("real_name"));
                        et_idCard.setText(object.getString("cer_no"));
                        et_alipay.setText(object.getString("zfb_mobile"));
                        et_card.setText(object.getString("number"));
                        tv_submit.setText("审核失败");
                        tv_reason.setText(object.getString("reason"));
                        tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        et_name.setEnabled(false);
                    }
                   
                }else if (code ==1002){
                    tv_reason.setText("为了保障您的权益，请确保您填写的信息真实无误，认证信息审核通过以后无法修改！");
                }
                
            }

            @Override
            public void onError() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                ToastUtil.show("数据异常！请返回重试或者联系平台");
            }
        });

    }

    /**
     * Reuses one lazily created callback for every submission.
     */
    private void submit() {
        if (!progressDialog.isShowing())
            progressDialog.showLoadDialog("请稍后...",false);

        if (submitCallBack == null){
            submitCallBack = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // On success the fields are locked and the screen finishes in both branches,
                    // so the labels set here are shown only briefly.
                    if (code==0){
                        et_alipay.setEnabled(false);
                        et_idCard.setEnabled(false);
                        et_name.setEnabled(false);
                        et_card.setEnabled(false);
                        if (haveAliPay == 1)
                            ToastUtil.show("保存成功！");
                        else {
                            tv_submit.setText("审核中");
                            tv_reason.setText("认证信息审核中...");
                            tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                        }
                        finish();
                    }else {
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            };
        }
        // Argument order is ID number, account phone, name, haveAliPay, card number; the card text
        // is passed without trim.
        MainHttpUtil.submitRealAuth(et_idCard.getText().toString().trim(),et_alipay.getText().toString().trim(),et_name.getText().toString().trim(),haveAliPay,et_card.getText().toString(),submitCallBack);
    }

    /**
     * One watcher is attached to all four fields, so a change in any field re-checks every field.
     */
    private void initEdit(){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the reason line, including edits made by setText from the fetch
                // callback.
                tv_reason.setText("");
               // 姓名，身份证，支付宝，银行
                if (et_name.getText().toString().length() > 1 && et_idCard.getText().toString().length()==18
                        &&  et_alipay.getText().toString().trim().length()==11 && et_card.getText().toString().length()>9){
                    tv_submit.setBackgroundResource(R.drawable.bg_register_y);
                    tv_submit.setText("提交认证");
                    isOk = true;
                }
                else {
                    tv_submit.setBackgroundResource(R.drawable.bg_register_n);
                    isOk = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        et_name.addTextChangedListener(textWatcher);
        et_idCard.addTextChangedListener(textWatcher);
        et_alipay.addTextChangedListener(textWatcher);
        et_card.addTextChangedListener(textWatcher);
    }

    /**
     * Starts the screen without the HaveAliPay extra, so haveAliPay stays 0 on this path.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, AuthRealActivity.class);
        context.startActivity(intent);
    }
}
