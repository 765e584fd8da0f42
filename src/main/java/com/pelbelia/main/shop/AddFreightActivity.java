/*
 * Collects a new freight template and posts it: a template name, a default piece count and fee
 * with an increment count and fee, an optional free-shipping rule for chosen regions, and an
 * optional special-fee rule for other chosen regions. Provinces come from the AppTypeConfig cache
 * as a JSON array and are parsed into mList, which both region pickers share through one reused
 * ListDataDialog. region1 and region2 hold the comma-separated region ids picked for each rule,
 * and showDialog rebuilds the marks in mList from them every time it opens. submit checks the
 * fields in a fixed order, sends everything through MainHttpUtil.addFreight and closes on code 0.
 */
package com.pelbelia.main.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ListDataBean;
import com.pelbelia.common.dialog.ListDataDialog;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商城
 * 添加运费模板
 * */
public class AddFreightActivity extends AbsActivity implements View.OnClickListener {
    //top
    private View v_top;
    private EditText et_model_name;//模板名称
    private EditText et_mr_num;//默认件数
    private EditText et_mr_money;//默认金额
    private EditText et_add_num;//递增件数
    private EditText et_add_money;//递增金额
    private ImageView img_condition;
    private ImageView img_region;
    private TextView tv_appoint_region;//指定物流已选中的地区
    private EditText et_1;//首件数量
    private EditText et_2;//首费金额
    private EditText et_3;//续件数量
    private EditText et_4;//续件金额
    private TextView tv_free_region;//免邮地区
    private EditText et_free_num;//包邮件数
    /**
     * Tells the shared dialog which picker it is serving. onClick sets it just before showDialog,
     * and the dialog callback reads it again to decide whether region1 or region2 receives the
     * result; it stays 0 until a picker is first opened.
     */
    private int regionType = 0;//1=指定地区，2=免邮地区
    private TextView tv_clear_0;
    private TextView tv_clear_1;
    private TextView tv_submit;
    /**
     * Province list shared by both pickers. showDialog sets select to 0 for a free region, 1 for a
     * region picked in the picker now open, and 2 for a region picked in the other picker.
     */
    private List<ListDataBean> mList;
    private ListDataDialog listDataDialog;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Comma-separated region ids for the special-fee rule (region1) and the free-shipping rule
     * (region2); empty means nothing is picked. showDialog re-marks mList from these strings, so
     * they outlive any rebuild of the list.
     */
    private String region1 = "";
    private String region2 = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_freight;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        // A cached province string that is empty or shorter than 20 characters counts as missing.
        // Until the fetch returns, mList is built from the cache as it stands, and an unparsable
        // cache leaves it empty.
        if (AppTypeConfig.getProvince().isEmpty() || AppTypeConfig.getProvince().length() < 20) {
            // This request runs asynchronously: the region list is built again once it answers.
            CommonHttpUtil.getProvinceList(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // Arrays.toString wraps the elements in brackets and joins them with ", ".
                        // If each element is a JSON object string, the stored text is a JSON array
                        // that initLiveType can parse; for example, two objects become "[{...},
                        // {...}]".
                        AppTypeConfig.writeProvince(Arrays.toString(info));
                        initLiveType();
                    }
                }
            });
        }
        initLiveType();
        // Created once and reused by both pickers; showDialog hands it the current mList each time
        // it opens.
        listDataDialog = new ListDataDialog();
        initView();
    }

    private void initView() {
        v_top = findViewById(R.id.v_top);
        TextView tv_title = v_top.findViewById(R.id.tv_title);
        tv_title.setText("运费模板");
        //模板名称
        et_model_name = findViewById(R.id.et_model_name);
        //默认件数
        et_mr_num = findViewById(R.id.et_mr_num);
        //默认金额
        et_mr_money = findViewById(R.id.et_mr_money);
        //递增件数
        et_add_num = findViewById(R.id.et_add_num);
        //递增金额
        et_add_money = findViewById(R.id.et_add_money);
        img_condition = findViewById(R.id.img_condition);
        tv_free_region = findViewById(R.id.tv_free_region);
        img_region = findViewById(R.id.img_region);
        tv_clear_0 = findViewById(R.id.tv_clear_0);
        tv_clear_1 = findViewById(R.id.tv_clear_1);
        tv_appoint_region = findViewById(R.id.tv_appoint_region);
        et_free_num = findViewById(R.id.et_free_num);
        et_1 = findViewById(R.id.et_1);
        et_2 = findViewById(R.id.et_2);
        et_3 = findViewById(R.id.et_3);
        et_4 = findViewById(R.id.et_4);
        tv_submit = findViewById(R.id.tv_submit);
        // Both rule switches start off, so unless the user turns them on, submit skips their
        // checks and sends spec and is_express as 0.
        img_condition.setSelected(false);
        img_region.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // rl_2 opens the free-shipping picker and rl_1 the special-fee picker. canClick guards
        // only these two branches; the toggles, the clears and submit are not guarded.
        if (vId == R.id.rl_2) {
            if (!canClick()) {
                return;
            }
            regionType = 2;
            showDialog();
        } else if (vId == R.id.rl_1) {
            if (!canClick()) {
                return;
            }
            regionType = 1;
            showDialog();
        } else if (vId == R.id.img_condition) {
            // Turns the free-shipping rule on or off; submit reads this state to decide whether
            // region2 and the free-shipping count are required.
            img_condition.setSelected(!img_condition.isSelected());
        } else if (vId == R.id.img_region) {
            // Turns the special-fee rule on or off; submit reads this state to decide whether
            // region1 and et_1 to et_4 are required.
            img_region.setSelected(!img_region.isSelected());
        } else if (vId == R.id.tv_clear_0) {
            // Clears the free-shipping rule. Each region whose id appears in region2 goes back to
            // 0 in mList, so the other picker no longer shows it as taken. After that the ids, the
            // label and the free-shipping count are reset.
            String[] split1 = region2.split(",");
            for (int i = 0; i < mList.size(); i++) {
                ListDataBean bean = mList.get(i);
                for (int j = 0; j < split1.length; j++) {
                    if (bean.getId().equals(split1[j])) {
                        bean.setSelect(0);
                        mList.set(i, bean);
                        break;
                    }
                }
            }
            region2 = "";
            tv_free_region.setText("");
            tv_free_region.setHint("请选择");
            et_free_num.setText("");
        } else if (vId == R.id.tv_clear_1) {
            // Same reset for the special-fee rule: it releases region1's regions and empties its
            // four fee fields.
            String[] split1 = region1.split(",");
            for (int i = 0; i < mList.size(); i++) {
                ListDataBean bean = mList.get(i);
                for (int j = 0; j < split1.length; j++) {
                    if (bean.getId().equals(split1[j])) {
                        bean.setSelect(0);
                        mList.set(i, bean);
                        break;
                    }
                }
            }
            region1 = "";
            tv_appoint_region.setText("");
            tv_appoint_region.setHint("请选择");
            et_1.setText("");
            et_2.setText("");
            et_3.setText("");
            et_4.setText("");
        } else if (vId == R.id.tv_submit) {
            submit();
        }
    }

    /**
     * Before opening, re-marks mList from the id strings: ids in the other picker's string get 2
     * and ids in this picker's string get 1. For example, regionType 2 with region1 "3,5" and
     * region2 "7" marks 3 and 5 as 2 and marks 7 as 1. Regions named in neither string keep the
     * mark they had.
     */
    private void showDialog() {
        if (regionType == 2) {
            if (!TextUtils.isEmpty(region1)) {
                String[] split = region1.split(",");
                String[] split1 = region2.split(",");
                for (int i = 0; i < mList.size(); i++) {
                    ListDataBean bean = mList.get(i);
                    for (int j = 0; j < split.length; j++) {
                        if (bean.getId().equals(split[j])) {
                            bean.setSelect(2);
                            mList.set(i, bean);
                            break;
                        }
                    }
                    // Runs after the other picker's loop, so an id present in both strings ends up
                    // as 1.
                    for (int j = 0; j < split1.length; j++) {
                        if (bean.getId().equals(split1[j])) {
                            bean.setSelect(1);
                            mList.set(i, bean);
                            break;
                        }
                    }
                }
            } else {
                // When the other picker has nothing picked, only this picker's own ids are marked.
                // The nesting is list-first here, but the result is the same.
                String[] split1 = region2.split(",");
                for (int j = 0; j < mList.size(); j++) {
                    for (int i = 0; i < split1.length; i++) {
                        ListDataBean bean = mList.get(j);
                        if (bean.getId().equals(split1[i])) {
                            bean.setSelect(1);
                            mList.set(j, bean);
                            break;
                        }
                    }
                }
            }
        } else if (regionType == 1) {
            // Mirror of the branch above, with the roles of region1 and region2 swapped.
            if (!TextUtils.isEmpty(region2)) {
                String[] split = region2.split(",");
                String[] split1 = region1.split(",");
                for (int i = 0; i < mList.size(); i++) {
                    ListDataBean bean = mList.get(i);
                    for (int j = 0; j < split.length; j++) {
                        if (bean.getId().equals(split[j])) {
                            bean.setSelect(2);
                            mList.set(i, bean);
                            break;
                        }
                    }
                    for (int j = 0; j < split1.length; j++) {
                        if (bean.getId().equals(split1[j])) {
                            bean.setSelect(1);
                            mList.set(i, bean);
                            break;
                        }
                    }
                }
            } else {
                String[] split1 = region1.split(",");
                for (int j = 0; j < mList.size(); j++) {
                    for (int i = 0; i < split1.length; i++) {
                        ListDataBean bean = mList.get(j);
                        if (bean.getId().equals(split1[i])) {
                            bean.setSelect(1);
                            mList.set(j, bean);
                            break;
                        }
                    }
                }
            }
        }
        listDataDialog.setTitle("选择地区");
        listDataDialog.setList(mList);
        // A new listener is set on each open. getDataString checks regionType when it fires, so
        // the picked ids and their display text go to the picker that opened the dialog.
        listDataDialog.setActionListener(new ListDataDialog.ActionListener() {
            @Override
            public void onItemClick(String id, String text) {

            }

            @Override
            public void getDataString(String data, String text) {
                if (regionType == 1) {
                    region1 = data;
                    tv_appoint_region.setText(text);
                } else if (regionType == 2) {
                    region2 = data;
                    tv_free_region.setText(text);
                }
            }
        });
        listDataDialog.show(getSupportFragmentManager(), "listDataDialog");
    }

    //省级地址
    private void initLiveType() {
        // Replaces mList with a fresh list built from the cached JSON array: one bean per object,
        // with region_id as id, region_name as name and select 0. A parse error stops the loop and
        // keeps only the beans added before it. Earlier marks are dropped here, and showDialog
        // restores them from region1 and region2.
        mList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(AppTypeConfig.getProvince());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ListDataBean bean = new ListDataBean();
                bean.setId(jsonObject.getString("region_id"));
                bean.setName(jsonObject.getString("region_name"));
                bean.setSelect(0);
                mList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks in order: the name, then the four default fields, then the free-shipping fields if
     * that switch is on, then the special-fee fields if that switch is on. The first gap shows a
     * toast and returns without sending a request. spec and is_express become 1 only when their
     * switch is on and its fields pass.
     */
    private void submit() {
        if (TextUtils.isEmpty(et_model_name.getText().toString())) {
            ToastUtil.show("请输入模板名称");
            return;
        }
        if (TextUtils.isEmpty(et_mr_num.getText().toString()) ||//默认件数
                TextUtils.isEmpty(et_mr_money.getText().toString()) ||//默认金额
                TextUtils.isEmpty(et_add_num.getText().toString()) ||//递增件数
                TextUtils.isEmpty(et_add_money.getText().toString())) {
            ToastUtil.show("请填写完整运送方式的内容");
            return;
        }
        int spec = 0;
        if (img_condition.isSelected()) {
            if (TextUtils.isEmpty(region2)) {
                ToastUtil.show("请选择指定包邮地区");
                return;
            }
            if (TextUtils.isEmpty(et_free_num.getText().toString())) {
                ToastUtil.show("请填写包邮件数");
                return;
            }
            spec = 1;
        }
        int is_express = 0;
        if (img_region.isSelected()) {
            if (TextUtils.isEmpty(region1)) {
                ToastUtil.show("请选择指定运费地区");
                return;
            }
            if (TextUtils.isEmpty(et_1.getText().toString())) {
                ToastUtil.show("请填写首件数量");
                return;
            }
            if (TextUtils.isEmpty(et_2.getText().toString())) {
                ToastUtil.show("请填写首费金额");
                return;
            }
            if (TextUtils.isEmpty(et_3.getText().toString())) {
                ToastUtil.show("请填写续件数量");
                return;
            }
            if (TextUtils.isEmpty(et_4.getText().toString())) {
                ToastUtil.show("请填写续件金额");
                return;
            }
            is_express = 1;
        }
        // Shown only after every check passes; both callbacks below dismiss it.
        progressDiglogUtils.showLoadDialog("请稍后...", true);

        // region1, region2 and their fields are sent with whatever they hold, even when their
        // switch is off; only spec and is_express carry the switch states.
        MainHttpUtil.addFreight(
                et_model_name.getText().toString(),
                et_mr_num.getText().toString(),
                et_mr_money.getText().toString(),
                et_add_num.getText().toString(),
                et_add_money.getText().toString(),
                is_express,
                region1,
                et_1.getText().toString(),
                et_2.getText().toString(),
                et_3.getText().toString(),
                et_4.getText().toString(),
                spec,
                region2,
                et_free_num.getText().toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Dismissed before the code check, so the spinner closes on any answer. On
                        // code 0 the screen finishes and the template list reloads in its
                        // onResume; any other code shows the server message and keeps the form
                        // open.
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            ToastUtil.show("添加模板成功");
                            finish();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                    }
                });
    }
}
