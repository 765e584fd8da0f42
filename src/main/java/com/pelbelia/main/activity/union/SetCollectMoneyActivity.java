/*
 * Lets the user type a positive amount, plus an optional note, for the shop whose id arrives in
 * the "ShopId" extra, and requests a collection link for it. The text watcher tidies the amount as
 * it is typed and keeps the submit button's look and the isOk flag in step with whether the amount
 * is valid. Submit only sends the request while isOk is true. A reply with code 0 hands the
 * amount, the note and the returned "url" back to the calling screen through setResult, then
 * closes this one.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 设置收款
 */
public class SetCollectMoneyActivity extends AbsActivity {
    private EditText et_money;
    private TextView tv_submit;
    private EditText et_content;
    private TextView tv_add;
    private RelativeLayout rl_content;
    private String mShopId;//商家id
    /**
     * Set only by onTextChanged; the submit click listener checks it, so an empty, zero or
     * lone-dot amount never reaches the server.
     */
    private boolean isOk = false;
    ProgressDiglogUtils progressDiglogUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_money_set;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mShopId = getIntent().getStringExtra("ShopId");
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initView();
    }

    private void initView() {
        rl_content = findViewById(R.id.rl_content);
        et_money = findViewById(R.id.et_money);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
        tv_add = findViewById(R.id.tv_add);
        et_money.addTextChangedListener(new TextWatcher() {
            /**
             * @param s     变化前的文本
             * @param start 变化字符串的位置
             * @param count start后将被替换的字符个数
             * @param after 替换后的新字符个数
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * @param s      变化后的文本
             * @param start  变化字符串的位置
             * @param before start位置开始被替换的旧字符个数
             * @param count  start位置开始的新字符个数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lone "." is ruled out before parsing because Double.valueOf cannot parse it.
                // For example, "0" and "0.00" disable the button, and "0.5" enables it.
                if (!TextUtils.isEmpty(et_money.getText().toString()) && !et_money.getText().toString().equals(".") && Double.valueOf(et_money.getText()
                        .toString()) > 0) {
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_ffd1);
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.black));
                    isOk = true;
                } else {
                    isOk = false;
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //删除“.”后面超过2位后的数据
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // Turns a leading dot into a leading zero, so ".5" becomes "0.5". The edit fires
                // the watcher again, so this pass returns and lets the next pass check the new
                // text.
                if (temp.startsWith(".")&&posDot==0) {
                  s.insert(0,"0");
                   return;
                }
                // Drops one leading zero when it is not directly before the dot, so "05" becomes
                // "5" and "00" becomes "0". "0.5" is kept because its dot is at index 1.
                if (temp.startsWith("0")&&temp.length()>1&&(posDot==-1||posDot>1)) {
                    s.delete(0,1);
                    return;
                }
                if (posDot < 0) {
                    return;
                }
                // Counts the digits after the dot and removes only the third one. For "1.234",
                // posDot is 1 and 5-1-1=3, so index 4 is deleted, giving "1.23". Pasting longer
                // text is trimmed one character per re-triggered pass.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }

        });
        tv_submit.setOnClickListener(v -> {
            if (isOk) {
                getData();
            }
        });
        // Shows the note field the first time it is pressed and hides itself, so it can open the
        // note only once.
        tv_add.setOnClickListener(v -> {
            if (rl_content.getVisibility()==View.GONE){
                rl_content.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
            }
        });
    }

    private void getData() {
        // The second argument is passed as true, apparently to let the user cancel the dialog.
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        MainHttpUtil.getCollectMoneyCode(mShopId, et_money.getText().toString(),null,new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object1 = JSON.parseObject(info);
                    String url = object1.getString("url");
                    Intent intent = new Intent();
                    // Amount and note are read when the reply arrives, not when submit was
                    // pressed, so edits made during the request go to the caller.
                    intent.putExtra("Money",et_money.getText().toString());
                    intent.putExtra("Content",et_content.getText().toString());
                    intent.putExtra("Url",url);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试");
            }
        } );
    }

}
