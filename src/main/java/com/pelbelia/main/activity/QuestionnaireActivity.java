/*
 * Collects a one-screen survey: a required gender choice and one to three favourite video types,
 * then sends both and closes. main() wires the gender rows and submit button, then requests the
 * type list and inflates one selectable row per type, tagged with its id. Type rows share the
 * selected counter and the mSelect id list, which each toggle keeps in step; submit joins mSelect
 * with commas. The back key is swallowed, so a submit with at least one type chosen is the only
 * way out here.
 */
package com.pelbelia.main.activity;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.VideoTypeBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 问卷调研
 * 点击事件
 * 必填:性别，常看类型（1到3个）
 * */

public class QuestionnaireActivity extends AbsActivity implements View.OnClickListener {
    private List<VideoTypeBean> mList;
    /**
     * Ids of the chosen types in the order they were tapped.
     */
    private List<String> mSelect;
    /**
     * 1 for the ll_nan row, 2 for ll_nv; starts at 1 to match the preselection in main().
     */
    private int sex = 1;
    /**
     * Count of chosen types, kept equal to mSelect.size() and capped at 3 by the row handler.
     */
    private int selected = 0;
    private ImageView imgv_nan, imgv_nv;
    private LinearLayout ll_nan, ll_nv, ll_root;
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    /*
    * 获取网络数据
    * 1.获取到网络数据用for循环转换成VideoTypeBean
    * 2.调用的是JSONObject来转换网络数据
    * 3.每个类型添加一个选项视图
    * */
    @Override
    protected void main() {
        ll_nan = findViewById(R.id.ll_nan);
        ll_nv = findViewById(R.id.ll_nv);
        ll_root = findViewById(R.id.ll_root);

        tv_submit = findViewById(R.id.tv_submit);
        imgv_nan = findViewById(R.id.imgv_nan);
        imgv_nv = findViewById(R.id.imgv_nv);
        ll_nan.setOnClickListener(this);
        ll_nv.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Preselects the ll_nan row so the screen agrees with sex = 1.
        ll_nan.setSelected(true);
        imgv_nan.setSelected(true);
        mList = new ArrayList<>();
        mSelect = new ArrayList<>();
        MainHttpUtil.getVideoTypeList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Each info element is a JSON object string; its id and name fill a bean and
                    // label a new row.
                    for (int i = 0; i < info.length; i++) {
                        JSONObject json = JSON.parseObject(info[i]);
                        VideoTypeBean bean = new VideoTypeBean();
                        bean.setId(json.getString("id"));
                        bean.setName(json.getString("name"));
                        mList.add(bean);
                        View view = getView(json.getString("id"), json.getString("name"));
                        ll_root.addView(view);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ll_nan) {
            sex = 1;
            ll_nan.setSelected(true);
            ll_nv.setSelected(false);
            imgv_nan.setSelected(true);
            imgv_nv.setSelected(false);
        } else if (v == ll_nv) {
            sex = 2;
            ll_nan.setSelected(false);
            ll_nv.setSelected(true);
            imgv_nan.setSelected(false);
            imgv_nv.setSelected(true);
        } else if (v == tv_submit) {
            // With nothing chosen the user gets a toast and the screen stays open.
            if (mSelect.size() < 1) {
                ToastUtil.show("最少选择一个常看的类型");
                return;
            } else {
                StringBuilder sb = new StringBuilder();
                for (String str : mSelect) {
                    sb.append(str);
                    sb.append(",");
                }
                // Drops the trailing comma, e.g. ids "3" and "7" give "3,7," and then "3,7".
                String stringBuilder = sb.deleteCharAt(sb.length() - 1).toString();
                // The response is ignored; finish() below runs right after the request is sent,
                // without waiting for it.
                MainHttpUtil.submitQuestion(sex, stringBuilder, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {

                    }
                });
            }
            finish();
        }
    }

    private View getView(String id, String name) {
        // Inflated with no parent; ll_root.addView() in main() attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_question_item, null, false);
        // The type id is stored as the tag so the click handler can add or remove it from mSelect.
        view.setTag(id);
        final LinearLayout ll_item = view.findViewById(R.id.ll_item);
        final ImageView imgv_item = view.findViewById(R.id.imgv_item);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_item.isSelected()) {
                    //已选中时取消选中
                    ll_item.setSelected(false);
                    imgv_item.setSelected(false);
                    // Decrementing here and removing the tag below keeps selected and mSelect in
                    // step.
                    selected--;
                    //问卷调查移除取消的选项
                    mSelect.remove(view.getTag());
                } else if (!ll_item.isSelected() && selected < 3) {
                    // A new choice is accepted only while fewer than three are chosen.
                    selected++;
                    ll_item.setSelected(true);
                    imgv_item.setSelected(true);
                    mSelect.add((String) view.getTag());
                } else if (selected == 3) {
                    // Reached when a fourth unchosen row is tapped; nothing changes besides the
                    // toast.
                    ToastUtil.show("最多选择3个");
                }
            }
        });
        return view;
    }

    //屏蔽返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the press and the release of the back key, so the activity
        // is not closed by it.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
