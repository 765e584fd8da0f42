/*
 * Binds a bank card for the user. The screen reads the holder name and a JSON array of banks from
 * the intent extras and turns that array into a picker list. The add button is enabled once a bank
 * is chosen and the card number is longer than 10 characters. On submit it posts the card number
 * with the chosen bank's type, and on success it finishes with RESULT_OK. The text watcher and the
 * picker callback both recompute canSubmit, because either change can complete the two conditions.
 */
package com.pelbelia.main.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Map;

public class AddBankActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_bankName;
    private EditText et_cardNum;
    private TextView tv_add;
    private RelativeLayout rl_bankName;
    private String userName;
    /**
     * Picker labels keyed by array index, built in step with mList, so entry i in both comes from
     * the same JSON object.
     */
    private SparseArray<String> bankList;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * True only while the card number has more than 10 characters and a bank is chosen; the add
     * button's background mirrors it.
     */
    private boolean canSubmit = false;
    private String bankName;
    /**
     * The chosen bank's "type" value, which addBankCard sends with the card number.
     */
    private String mType;
    private ArrayList<Map> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        userName = getIntent().getStringExtra("Name");
        String json = getIntent().getStringExtra("BankJson");
        mList = new ArrayList<>();
        bankList = new SparseArray<String>();
        // Requires the BankJson extra to be a JSON array of objects with "type" and "bank_name".
        // For example, [{"type":"1","bank_name":"A"}] gives mList[0] = {type=1, bank_name=A} and
        // bankList 0 -> "A".
        JSONArray array = JSONArray.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            Map map = new ArrayMap();
            JSONObject object = array.getJSONObject(i);
            map.put("type", object.getString("type"));
            map.put("bank_name", object.getString("bank_name"));
            mList.add(map);
            bankList.put(i, object.getString("bank_name"));
        }
        initView();
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        rl_bankName = findViewById(R.id.rl_bankName);
        tv_bankName = findViewById(R.id.tv_bankName);
        et_cardNum = findViewById(R.id.et_cardNum);
        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        rl_bankName.setOnClickListener(this);


        tv_name.setText(userName);
        et_cardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Ten digits such as 1234567890 keep the
                // button disabled, while eleven digits enable it, but only if a bank was already
                // picked.
                if (et_cardNum.getText().toString().length() > 10 && bankName != null) {
                    tv_add.setBackgroundResource(R.drawable.bg_radius_90_d1);
                    canSubmit = true;
                } else {
                    tv_add.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    canSubmit = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == rl_bankName) {
            DialogUitl.showStringArrayDialog(mContext, bankList, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    // The picked label is matched back to its map by name, and the loop stops at
                    // the first match, so with duplicate bank names the first entry's type wins.
                    // The tag argument is not used.
                    for (Map map : mList) {
                        if (map.get("bank_name").equals(text)) {
                            mType = (String) map.get("type");
                            tv_bankName.setText(text);
                            bankName = text;
                            // Rechecked here because choosing a bank can satisfy both conditions
                            // without any text change.
                            if (et_cardNum.getText().toString().length() > 10 && bankName != null) {
                                tv_add.setBackgroundResource(R.drawable.bg_radius_90_d1);
                                canSubmit = true;
                            } else {
                                tv_add.setBackgroundResource(R.drawable.bg_radius_90_hint);
                                canSubmit = false;
                            }
                            break;
                        }
                    }
                }
            });
        } else if (v == tv_add) {
            // Stops a tap on a disabled-looking button from submitting anyway.
            if (!canSubmit) {
                return;
            }
            addBankCard(et_cardNum.getText().toString(), mType);
        }
    }

    private void addBankCard(String cardNum, String type) {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.addBankCard(cardNum, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // Code 0 means the card was added, so the caller receives RESULT_OK. Any other
                // code shows the server message and leaves the screen open for another try.
                if (code == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network failure the loading dialog is closed and a retry message shown, and
                // the screen stays open.
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络请求失败，请重试！");
            }
        });
    }
}
