/*
 * Merchant-side screen for redeeming a 16-character consumption code. When the input reaches
 * exactly 16 characters, by typing or from an intent extra, getData picks the type from the code
 * prefix and fetches order info. It then fills either the combined-goods section (type 1) or the
 * regular order section (type 0) and records whether the code can be used and how many items
 * remain. The submit button reads that state: type 0 redeems with count -1, and type 1 redeems one
 * item or asks for a count. After a successful redemption the input is locked and the button text
 * switches to "返回", which turns it into a close button.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 商家端 消费码核销
 */
public class CodeWrieOffActivity extends AbsActivity {
    private EditText et_input;
    private RelativeLayout rl_order;
    private RoundedImageView img;
    private TextView tv_name;
    private TextView tv_order_number;
    private TextView tv_phone;
    private TextView tv_pay_time;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_pay_money;
    private TextView tv_submit;
    private TextView tv_content;
    private LinearLayout ll_goods;
    private TextView tv_goodsNum;
    private TextView tv_goodsName;


    private ProgressDiglogUtils progressDiglogUtils;
    private String mShopId;
    /**
     * 0 for regular goods and 1 for combined goods; it starts from the intent extra and is
     * overwritten by the code prefix on lookup.
     */
    private int mType = 0;
    private String mConsumptionCode;
    /**
     * Set true only by a successful lookup and false by a failed or errored one; submit redeems
     * only while it is true.
     */
    private boolean canUse = false;
    /**
     * Last failure message from lookup, shown again when submit is pressed while the code cannot
     * be used.
     */
    private String strContent;
    /**
     * Remaining redeemable count for multi-use combined goods; it caps the amount entered in the
     * count dialog.
     */
    private int useNum = 1;
    /**
     * True when the combined goods can be redeemed only once, so submit skips the count dialog and
     * redeems one.
     */
    private boolean isOnly = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_code_wrie_off;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mShopId = getIntent().getStringExtra("ShopId");
        mType = getIntent().getIntExtra("ConsumptionType", 0);
        initView();

        // setText fires the text watcher, so a prefilled 16-character code starts the lookup at
        // once; the cursor is then moved to the end.
        if (getIntent().hasExtra("ConsumptionCode")) {
            mConsumptionCode = getIntent().getStringExtra("ConsumptionCode");
            et_input.setText(mConsumptionCode);
            et_input.setSelection(mConsumptionCode.length());
        }
    }

    private void initView() {
        et_input = findViewById(R.id.et_input);
        rl_order = findViewById(R.id.rl_order);
        img = findViewById(R.id.img);
        tv_name = findViewById(R.id.tv_name);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_phone = findViewById(R.id.tv_phone);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_count = findViewById(R.id.tv_count);
        tv_price = findViewById(R.id.tv_price);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_submit = findViewById(R.id.tv_submit);
        tv_content = findViewById(R.id.tv_content);
        ll_goods = findViewById(R.id.ll_goods);
        tv_goodsNum = findViewById(R.id.tv_goodsNum);
        tv_goodsName = findViewById(R.id.tv_goodsName);
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 16 characters triggers a lookup and styles the button as active; any
                // other length styles it as inactive.
                if (et_input.getText().toString().length() == 16) {
                    getData();
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.black));
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_ffd1);
                } else {
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_hint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_submit.setOnClickListener(v -> {
            // This text is set only after a successful redemption, so from then on the button just
            // closes the screen.
            if (tv_submit.getText().equals("返回")) {
                finish();
            } else {
                if (et_input.getText().toString().length() == 16) {
                    if (canUse) {
                        switch (mType) {
                            case 0:
                               //普通商品核销
                                setConsumeCode(-1);
                                break;
                            case 1:
                              //组合商品核销
                                if (isOnly) {  //当只能用一次的时候
                                    setConsumeCode(1);
                                    break;
                                } else { //否者弹出输入层
                                    DialogUitl.showSimpleInputDialog(mContext, "核销商品数量", "请输入核销商品数量", 1, 3, new DialogUitl.SimpleCallback() {
                                        @Override
                                        public void onConfirmClick(Dialog dialog, String content) {
                                            // The entry must be non-empty, above zero and no more
                                            // than useNum. With useNum 3, entering 5 shows a toast
                                            // and keeps the dialog open, while entering 2 closes
                                            // it and redeems 2. Empty or zero input does nothing.
                                            if (content.length() > 0 && Integer.parseInt(content) > 0)
                                                if (Integer.parseInt(content) > useNum) {
                                                    ToastUtil.show("核销数量不能超过用户购买数量");
                                                } else {
                                                    dialog.dismiss();
                                                    setConsumeCode(Integer.parseInt(content));
                                                }
                                        }
                                    });
                                }
                                break;
                        }
                    } else {
                        if (!TextUtils.isEmpty(strContent)) {
                            ToastUtil.show(strContent);
                        }
                    }
                } else if (et_input.getText().toString().length() < 16) {
                    ToastUtil.show("请输入16位消费码");

                }


            }

        });
    }

    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        // The first four characters select the type: "8089" gives 1 and "8088" gives 0, and any
        // other prefix keeps the current mType. Lookup only runs at 16 characters, so the
        // substring always has enough characters.
        if (et_input.getText().toString().substring(0, 4).equals("8089")) {
            mType = 1;
        } else if (et_input.getText().toString().substring(0, 4).equals("8088")) {
            mType = 0;
        }
        MainHttpUtil.codeGetOrderInfo(mType, et_input.getText().toString(), mShopId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    canUse = true;

                    JSONObject jsonObject = JSON.parseObject(info);
                    if (mType == 1) {// 组合商品信息返回
                        ll_goods.setVisibility(View.VISIBLE);
                        tv_goodsName.setText(jsonObject.getString("product_name"));
                        // is_limited equal to 1 marks single-use combined goods, shown as "x1"
                        // with no count prompt later.
                        if (jsonObject.getInteger("is_limited") == 1) {   //当组合只能消费1次的时候
                            tv_goodsNum.setText("x1");
                            isOnly = true;
                        } else {// 当可以消费多次的时候
                            isOnly = false;
                            // Remaining count is current_cnt minus destruction_sn; for example, 5
                            // and 2 give 3, shown as "x3" and used as the dialog cap.
                            useNum = jsonObject.getInteger("current_cnt") - jsonObject.getInteger("destruction_sn");
                            tv_goodsNum.setText("x" + useNum);

                        }
                        if (jsonObject.getString("descript") == null || jsonObject.getString("descript").length() < 1) {
                            tv_content.setVisibility(View.GONE);

                        } else {
                            tv_content.setVisibility(View.VISIBLE);
                            tv_content.setText(jsonObject.getString("descript"));
                        }
                    } else {
                        rl_order.setVisibility(View.VISIBLE);
                        ImgLoader.display(mContext, jsonObject.getString("pic_url"), img);
                        tv_name.setText(jsonObject.getString("product_name"));
                        tv_order_number.setText(jsonObject.getString("order_sn"));
                        String phone = jsonObject.getString("mobile");
                        // Numbers under 11 characters are shown as they are; longer ones keep the
                        // first three and last four characters with "****" between them.
                        if (phone.length() < 11) {
                            tv_phone.setText(phone);
                        } else {
                            tv_phone.setText(phone.substring(0, 3).concat("****").concat(phone.substring(phone.length() - 4)));
                        }
                        tv_pay_time.setText(jsonObject.getString("create_time"));
                        tv_count.setText(jsonObject.getString("product_cnt"));
                        tv_price.setText(jsonObject.getString("order_money"));
                        // A positive actual_integral is appended to the cash amount as " +
                        // <amount>白积分".
                        if (jsonObject.getDoubleValue("actual_integral") > 0) {
                            tv_pay_money.setText(jsonObject.getString("payment_money").concat(" + ").concat(jsonObject.getString("actual_integral").concat("白积分")));
                        } else {
                            tv_pay_money.setText(jsonObject.getString("payment_money"));
                        }
                        String content = jsonObject.getString("descript");
                        if (TextUtils.isEmpty(content)) {
                            tv_content.setVisibility(View.GONE);
                        } else {
                            tv_content.setVisibility(View.VISIBLE);
                            tv_content.setText(content);
                        }
                    }
                    hideKeyBoard();
                } else {
                    // On failure the message is kept for later submits, and clearing the input
                    // fires the watcher, which restyles the button as inactive before the dialog
                    // shows the message.
                    strContent = msg;
                    canUse = false;
                    progressDiglogUtils.dismiss();
                    et_input.setText("");
                    DialogUitl.showSimpleDialog(mContext, msg, null, "确定", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();

                        }
                    });
                }

            }

            // On a network failure the code is marked unusable, so submit only repeats any stored
            // message.
            @Override
            public void onError() {
                super.onError();
                canUse = false;
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });

    }

    private void setConsumeCode(int num) {
        // Sends the current type, the typed code and the count. On success the input is locked and
        // the button becomes "返回"; otherwise the server message is shown.
        MainHttpUtil.setConsumeCode(mType, et_input.getText().toString(), num, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    et_input.setFocusable(false); // 不显示光标且不可输入
                    et_input.setEnabled(false);// 不可输入
                    tv_submit.setText("返回");
                    DialogUitl.showSimpleDialog(mContext, "消费码使用成功！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();

                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });


    }
}
