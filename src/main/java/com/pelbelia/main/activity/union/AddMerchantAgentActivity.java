/*
 * Lets a user open agent status for another user found by phone number. Typing exactly 11
 * characters triggers a lookup. The result fills a profile panel and sets canOpen and mToUid from
 * the server's reply. The open button only acts when canOpen is true, and then sends mToUid. After
 * a successful open, the dialog either clears the panel for another lookup or closes the screen.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * describe:为用户开通经纪人
 **/
public class AddMerchantAgentActivity extends AbsActivity implements View.OnClickListener {

    private RelativeLayout rl_bottom;
    private ImageView img_clear;
    private EditText et_search;
    private RoundedImageView img_head;
    private TextView tv_name, tv_phone, tv_time, tv_num, tv_open;
    private LinearLayout ll_root;
    /**
     * True only after a lookup returned type 0, meaning the found user is not yet an agent.
     */
    private boolean canOpen = false;
    /**
     * Trimmed search text sent to the lookup.
     */
    private String mSearch;
    /**
     * Id of the user found by the last successful lookup; open sends it.
     */
    private String mToUid;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_open_agent;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(this);
        setWindowStatusBar(this, R.color.white);
        rl_bottom = findViewById(R.id.rl_bottom);
        img_clear = findViewById(R.id.img_clear);
        et_search = findViewById(R.id.et_search);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        tv_open = findViewById(R.id.tv_open);
        ll_root = findViewById(R.id.ll_root);


        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only when the trimmed text is non-empty, so spaces alone
                // keep it hidden.
                if (et_search.getText().toString().trim().length() < 1) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                    
                }
                mSearch = et_search.getText().toString().trim();
                // The length check uses the untrimmed text while mSearch is trimmed; typing the
                // 11th digit, e.g. 13800000000, fires exactly one lookup, and editing back to 11
                // fires another.
                if(et_search.getText().toString().length()==11){
                    getData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_back) {
            onBackPressed();
        } else if (i == R.id.tv_open) {
            // Ignored until a lookup has found a user who can be opened.
            if (canOpen) {
                open();
            }
        } else if (i == R.id.img_clear) {
            et_search.setText("");
        }
    }


    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.merchantSearchAgent(mSearch, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                // Any non-zero code shows msg and leaves the previous result panel and canOpen
                // unchanged.
                if (code == 0) {
                    ll_root.setVisibility(View.VISIBLE);
                    JSONObject object = JSON.parseObject(info);
                    mToUid=object.getString("touid");
                    ImgLoader.displayAvatar(mContext, object.getString("avatar"), img_head);
                    tv_name.setText(object.getString("user_nicename"));
                    tv_phone.setText("手机号: "+object.getString("mobile"));
                    // Type 0 offers opening; any other type shows the already-open state with the
                    // agent time and count in the bottom panel.
                    if (object.getInteger("type") == 0) {
                        canOpen = true;
                        rl_bottom.setVisibility(View.GONE);
                        tv_open.setText("确认开通");
                        tv_open.setBackgroundResource(R.drawable.bg_radius_5_d1);
                    } else {
                        canOpen = false;
                        rl_bottom.setVisibility(View.VISIBLE);
                        tv_open.setText("已开通");
                        tv_open.setBackgroundResource(R.drawable.bg_radius_5_hint);
                        tv_time.setText(object.getString("agent_time"));
                        tv_num.setText(object.getString("agent_sum"));
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // The loading dialog is dismissed on both the success and error paths so it never
                // stays up.
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

    private void open() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.openMerchantAgent(mToUid,new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    DialogUitl.showSimpleDialog(mContext, "用户已成功开通经纪人！", "继续开通", "返回", false, true, new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onCancelClick() {
                            // Hides the result panel but keeps its space and keeps canOpen and
                            // mToUid, so the screen stays ready for another lookup.
                            ll_root.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

}
