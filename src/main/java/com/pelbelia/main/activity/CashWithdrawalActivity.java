/*
 * Shows a withdrawal screen where the user picks Alipay (mType 0) or bank card (mType 2), types an
 * amount and confirms it with a payment password. initData fetches the account, balance and fee
 * for the chosen method and the mode extra, then fills the views; each keystroke runs initEdit,
 * which sets canCash. A tap on the withdraw button opens the password dialog only when canCash is
 * true. When the password is complete, mTextFull calls cashWithdrawal. onRestart and
 * onActivityResult call initData again, so the screen refreshes after bank-card, verification or
 * web pages close.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

/**
 * 提现
 */
public class CashWithdrawalActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Request code for the AddBankActivity launch in initL; onActivityResult reloads data only
     * when it matches and the result is OK.
     */
    private  static int RequestCode=54321;

    private ProgressDiglogUtils progressDiglogUtils;
    private  int mode;
    private FrameLayout fl_top;
    private TextView tv_account, tv_haveMoney;
    private TextView tv_serviceCharge;
    private TextView tv_withdrawal;
    private EditText et_input;
    /**
     * Reset to false on every keystroke and set true only by the validation branch, so the
     * withdraw button in onClick opens the password dialog only for the current valid text.
     */
    private boolean canCash = false;
    private TextView tv_forget;
    private LinearLayout ll_1, ll_2;
    private ImageView img_1, img_2;
    private TextView tv_1, tv_2, tv_type, tv_list, tv_hint;
    private ImageView img_icon;
    private LinearLayout ll_type;

    //0为支付宝，2为银行卡
    private int mType = 2;
    /**
     * Fraction of the amount charged as a fee, read from service_charge; it stays 0 until the
     * first successful load.
     */
    private float serviceCharge = 0;
    private InputPwdDialogView inputPwdDialogView;
    /**
     * userAccount1 and userAccount2 hold the raw Alipay and card numbers from the server; account1
     * and account2 hold their masked display forms.
     */
    private String userAccount1, userAccount2, account1, account2, bankJson, userName;
    /**
     * Stays null until initData succeeds, so the checks in initEdit and onClick test for null
     * before comparing.
     */
    private Double haveMoney;
    /**
     * Its length also marks where textColor starts the coloured span.
     */
    private String strName = "可提现金额：";
    private InputPwdDialogView.Builder builder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_withdrawal;
    }

    @Override
    protected void main() {
        setWindowStatusBarColor(CashWithdrawalActivity.this, R.color.color_d1);

        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        inputPwdDialogView = new InputPwdDialogView(CashWithdrawalActivity.this);
        // Read before initData because every info, submit and history request sends mode along.
        mode = getIntent().getIntExtra("mode",0) ;
        initView();
        // initView must run first, since the response callback writes to the views and showDialog
        // needs mTextFull.
        initData(mType);
    }

    private void initView() {
        fl_top = findViewById(R.id.fl_top);
        // Adds the status bar height as a top margin so the top bar sits below a status bar that
        // has its own colour.
        int statusHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_top.getLayoutParams();
        lp.setMargins(0, statusHeight, 0, 0);
        fl_top.setLayoutParams(lp);

        tv_account = findViewById(R.id.tv_account);
        tv_haveMoney = findViewById(R.id.tv_haveMoney);
        tv_serviceCharge = findViewById(R.id.tv_serviceCharge);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        et_input = findViewById(R.id.et_input);
        tv_forget = findViewById(R.id.tv_forget);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_type = findViewById(R.id.tv_type);
        img_icon = findViewById(R.id.img_icon);
        ll_type = findViewById(R.id.ll_type);
        tv_list = findViewById(R.id.tv_list);
        tv_hint = findViewById(R.id.tv_hint);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        tv_list.setOnClickListener(this);

        tv_withdrawal.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                canCash = false;
                // String.matches needs the whole text to match, so only a lone "0" is cleared and
                // "05" stays; setText fires this callback again with empty text.
                if (et_input.getText().toString().matches("^0")) {
                    et_input.setText("");
                }
                initEdit();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the password box is full, this closes the dialog, hides the keyboard and submits
        // the current amount with the password. showDialog passes this listener to the builder, so
        // it must be set before any click.
        mTextFull = new PayPwdEditText.OnTextFull() {
            @Override
            public void onTextFull(final String pwd) {
                inputPwdDialogView.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                cashWithdrawal(et_input.getText().toString(), pwd);
            }
        };

    }

    /**
     * Inputs shorter than 2 characters leave the button and fee as they were, though canCash is
     * already false. Two characters dim the button and show a fee of 0元. Three or more pass only
     * if the amount is within haveMoney and a multiple of 100.
     */
    private void initEdit() {
        if (et_input.getText().toString().length() >= 2) {
            tv_serviceCharge.setText("0元");
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
            if (et_input.getText().toString().length() >= 3) {
                // With haveMoney 500, input 300 passes, 250 fails the modulo test and 600 exceeds
                // the balance; both failures show the same error.
                if (haveMoney != null && Double.parseDouble(et_input.getText().toString()) <= haveMoney && Integer.parseInt(et_input.getText().toString()) % 100 == 0) {
                    tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_d1);
                    // The fee is the amount times serviceCharge: 300 with a charge of 0.5 gives
                    // 150.0, shown as "150.0元".
                    float countMoney = Float.parseFloat(et_input.getText().toString()) * serviceCharge;
                    tv_serviceCharge.setText(countMoney +"元");
                    canCash = true;

                } else {
                    tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    tv_serviceCharge.setText("");
                    et_input.setError("不能超过可提现金额且为100的整数倍");
                }
            } else {
                tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
                tv_serviceCharge.setText("");
                et_input.setError("不能超过可提现金额且为100的整数倍");
            }
        }
    }

    /**
     * 钱包
     */
    private void initWallet() {
        if (et_input.getText().toString().length() > 0 && Double.valueOf(et_input.getText().toString()) <= haveMoney) {
            canCash = true;
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_d1);
            float countMoney = Float.valueOf(et_input.getText().toString()) * serviceCharge;
            tv_serviceCharge.setText(Float.valueOf((et_input.getText().toString())) - countMoney + "元");
        } else {
            tv_serviceCharge.setText("");
            canCash = false;
            tv_withdrawal.setBackgroundResource(R.drawable.bg_radius_90_hint);
        }

    }

    /**
     * Loads withdrawal info for the given method and mode. The response code decides between
     * filling the form and showing a blocking dialog, a web page or a toast.
     */
    private void initData(int Type) {
        MainHttpUtil.getWithdrawalInfo(Type,mode, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // On success, info[0] carries one JSON object with the accounts, balance, fee
                    // and limit flag.
                    JSONObject object = JSON.parseObject(info[0]);
                    userAccount1 = object.getString("alipay_account");
                    userAccount2 = object.getString("number");
                    String money = object.getString("money_same_day");
                    // money_same_day is the amount that can be withdrawn now and is the upper
                    // bound for the amount typed.
                    haveMoney = Double.valueOf(money);

                    // Also rejects the literal text "null"; Alipay accounts of 5 characters or
                    // fewer are never masked, so account1 keeps its earlier value.
                    if (!TextUtils.isEmpty(userAccount1) && !userAccount1.equals("null") ) {
                        if(userAccount1.length()>5){
                            // First four plus last three characters: "abcdefgh" becomes
                            // "abcd****fgh".
                            account1 = userAccount1.substring(0, 4) + "****" + userAccount1.substring(userAccount1.length() - 3);
                        }

                    }
                    // Card numbers longer than 7 are masked the same way, e.g. "1234567890123456"
                    // becomes "1234****456"; otherwise a "no card" text is shown.
                    if (userAccount2 != null && userAccount2.length() > 7) {
                        account2 = userAccount2.substring(0, 4) + "****" + userAccount2.substring(userAccount2.length() - 3);
                    } else {
                        account2 = "暂无银行卡号";
                    }


                    // Refreshes the account row and tab styling for whichever method is selected
                    // now.
                    if (mType == 0) {
                        tv_account.setText(account1);
                        initL(0);
                    } else if (mType == 2) {
                        tv_account.setText(account2);
                        initL(2);
                    }
                    // With a balance of 250 the label reads "可提现金额：250元".
                    String  str = strName + money + "元";
                    tv_haveMoney.setText(textColor(str));

                    userName = object.getString("real_name");
                    bankJson = object.getString("bank");

                    // Checks the text already typed against the new balance.
                    initEdit();

                    serviceCharge = object.getFloat("service_charge");
                    // The fraction is shown as a percentage: 0.5 becomes "提现手续费50.0%".
                    if(serviceCharge>0){
                        double countMoney = serviceCharge * 100;
                        tv_hint.setText("提现手续费" + countMoney  + "%");

                    }else {
                        tv_hint.setText("提现免手续费");

                    }



                    //如果没有绑定支付宝
                    if(TextUtils.isEmpty(userAccount1)){

                        // Checked on every successful load, whichever method is selected. Cancel
                        // closes the screen; confirm opens AuthRealActivity with HaveAliPay set to
                        // 1 and then closes.
                        DialogUitl.showSimpleDialog(mContext, "您还没有绑定支付宝账号，请先绑定支付宝账号！", "取消", "绑定", false, true, new DialogUitl.SimpleCallback2() {
                            @Override
                            public void onCancelClick() {
                                finish();
                            }

                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                Intent intent = new Intent(mContext, AuthRealActivity.class);
                                intent.putExtra("HaveAliPay",1);
                                startActivity(intent);
                                finish();
                            }
                        });

                    }

                    // is_drawing equal to 1 means today's withdrawal count is used up. Both
                    // buttons close the screen, and confirm opens the history list first.
                    if(object.getInteger("is_drawing")== 1){
                        DialogUitl.showSimpleDialog(mContext, "提现次数限制，您今天已经达到最大提现次数", "知道了", "提现记录", false, true, new DialogUitl.SimpleCallback2() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                CashListActivity.forward(mContext,mode);
                                finish();
                            }

                            @Override
                            public void onCancelClick() {
                                finish();
                            }
                        });
                    }


                } else if (code == 1001) {

                    // Code 1001: not verified. Confirm opens verification without finishing, so
                    // onRestart reloads when the user comes back; cancel closes.
                    DialogUitl.showSimpleDialog(mContext, "您还没有进行实名认证，认证通过后才能提现！", "知道了", "去认证", false, true, new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            //跳转到实名认证
                            AuthRealActivity.forward(mContext);

                        }

                        @Override
                        public void onCancelClick() {
                            finish();
                        }
                    });

                }else if(code == 1002){
                    // Code 1002: verification pending. Its single button closes the screen.
                    DialogUitl.showSimpleDialog(mContext, "实名认证审核中，审核通过后才能提现！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            finish();
                        }
                    });

                }else if(code == 1011){
                    // Code 1011: builds a page URL from SHOP_HOST and the returned path, adding
                    // islogin, uid and getSign. The activity stays open and reloads in onRestart.
                    JSONObject object = JSON.parseObject(info[0]);
                    String url = CommonAppConfig.SHOP_HOST + object.getString("url") + "&islogin=1&uid=" + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();

                    WebViewActivity.forward2(mContext,url);
                }else {
                    // Any other code shows the server message and closes the screen.
                    ToastUtil.show(msg);
                    finish();

                }


            }
        });

    }
    /**
     * Colours everything after the strName prefix, i.e. the amount and "元", in the given orange.
     */
    private CharSequence textColor(String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#FA6A3F"));
        style.setSpan(red, strName.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    private PayPwdEditText.OnTextFull mTextFull;

    /**
     * Returns early whenever canClick() is false; otherwise it dispatches on which view was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        if (v == tv_withdrawal) {
            if (canCash) {
                // The amount is passed on so the dialog can show it; the same text is read again
                // when the password completes.
                showDialog(et_input.getText().toString());
            } else {
                if(TextUtils.isEmpty(et_input.getText().toString())){
                    ToastUtil.show("请输入提现金额");
                }else if(haveMoney != null && Double.valueOf(et_input.getText().toString()) > haveMoney){
                    ToastUtil.show("可提现金额金额不足，请修改提现金额");
                }else {
                    ToastUtil.show("不满足提现规则");

                }
            }

        } else if (v == tv_forget) {
            // Opens the payment password reset page, signed with the user's uid and getSign.
            String url = HtmlConfig.UPDATE_PWD_URL +"&uid="+ SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, url);
        } else if (v == ll_1) {
            // Tapping the tab that is already selected does nothing; switching stores the new type
            // and reloads info for it.
            if (mType == 0) {
                return;
            } else {
                mType = 0;
                initData(0);
            }

        } else if (v == ll_2) {
            if (mType == 2) {
                return;
            } else {
                mType = 2;
                initData(2);
            }

        } else if (v == tv_list) {
            CashListActivity.forward(mContext,mode);

        }
    }



    /**
     * Shows a non-cancelable loading dialog and submits amount, password, method and mode. Every
     * callback path dismisses the dialog.
     */
    private void cashWithdrawal(String money, String password) {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.cashWithdrawal(money, password, mType,mode, new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    ToastUtil.show("提现成功！");
                    // -1 equals RESULT_OK, so a caller that started this screen for a result
                    // learns the withdrawal succeeded.
                    setResult(-1);
                    finish();


                } else if (code == 1020) {
                    ToastUtil.show(msg);
                    finish();

                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // On network failure only the dialog is dismissed and a toast shown; the typed
                // amount stays.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData(mType);

    }

    /**
     * Builds a new dialog on each tap, replacing the one created in main, and hands it mTextFull
     * so a full password triggers submission.
     */
    private void showDialog(String money) {
        builder = new InputPwdDialogView.Builder(CashWithdrawalActivity.this, mTextFull, money, 2);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        // Focuses the password field so the user can type right away.
        builder.editText.requestFocus();
    }

    /**
     * Appends a fixed suffix to the stored uid and returns its MD5 via Encript; it is used as the
     * sign parameter in both web URLs.
     */
    private String getSign() {
        String str = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        String md5 = Encript.md5(str);
        return md5;
    }

    /**
     * Updates tab selection, colours, icon, label and masked account for type 0 or 2; other values
     * change nothing.
     */
    private void initL(int t) {
        if (t == 0) {
            img_1.setSelected(true);
            img_2.setSelected(false);
            tv_1.setTextColor(getResources().getColor(R.color.color_d1));
            tv_2.setTextColor(getResources().getColor(R.color.gray3));
            img_icon.setImageResource(R.mipmap.icon_pay_ali);
            tv_type.setText("支付宝");
            if (account1 != null) {
                tv_account.setText(account1);
            } else {
                tv_account.setText("");
            }

        } else if (t == 2) {
            img_1.setSelected(false);
            img_2.setSelected(true);
            tv_1.setTextColor(getResources().getColor(R.color.gray3));
            tv_2.setTextColor(getResources().getColor(R.color.color_d1));
            img_icon.setImageResource(R.mipmap.icon_pay_bank);
            tv_type.setText("银行卡");
            if (account2 != null) {
                tv_account.setText(account2);
            } else {
                tv_account.setText("");
            }
            // With no card number on file, cancel falls back to Alipay and reloads, while confirm
            // opens AddBankActivity with the real name and bank JSON and expects a result.
            if(userAccount2 == null || userAccount2.length() < 1){
                DialogUitl.showSimpleDialog(mContext, "您还没有添加银行卡，请先添加银行卡！", "取消", "添加", false, true, new DialogUitl.SimpleCallback2() {
                    @Override
                    public void onCancelClick() {
                       mType = 0;
                        initData(mType);
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        dialog.dismiss();
                        Intent intent =new Intent(mContext,AddBankActivity.class);
                        intent.putExtra("Name",userName);
                        intent.putExtra("BankJson",bankJson);
                        startActivityForResult(intent,RequestCode);

                    }
                });
            }

        }


    }

    /**
     * The status bar colour can only be set from API 21; any exception is just printed.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After AddBankActivity returns OK, reloads info so the new card shows up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            //刷新界面数据
            initData(mType);
        }

    }


}
