/*
 * Lists the freight templates returned by MainHttpUtil.getFreightList as rows built in code inside
 * ll_root. The list reloads on every onResume, so a template added through AddFreightActivity
 * shows up on return. Tapping a row sets the result to that template's id and name under "FreeId"
 * and "FreeName" and closes the screen, so a caller that started it for a result receives the
 * choice; tv_add opens the add form.
 */
package com.pelbelia.main.shop;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/*
 * 运费模板
 * */
public class FreightTemplateActivity extends AbsActivity implements View.OnClickListener {

    private View v_top;
    private LinearLayout ll_root;
    private TextView tv_add;
    private View v_null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_freight;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        initView();
    }

    private void initView() {
        v_top = findViewById(R.id.v_top);
        TextView tv_title = v_top.findViewById(R.id.tv_title);
        tv_title.setText("运费模板");
        ll_root = findViewById(R.id.ll_root);
        tv_add = findViewById(R.id.tv_add);
        v_null = findViewById(R.id.v_null);
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.tv_add) {//添加模板
            startActivity(new Intent(mContext, AddFreightActivity.class));
        }
    }

    /**
     * Appends one 50dp tappable row and a thin divider below it. The divider height is dp2px(1) /
     * 2 in integer pixels; for example, 3 / 2 gives 1.
     */
    private void setItem(String name, String id) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(50));
        textView.setLayoutParams(params);
        textView.setPadding(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        textView.setText(name);
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // Captures this row's id and name, which the caller reads from the result intent.
        textView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("FreeId", id);
            intent.putExtra("FreeName", name);
            setResult(RESULT_OK, intent);
            finish();
        });
        ll_root.addView(textView);
        View view = new View(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(1) / 2);
        params1.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);
        view.setLayoutParams(params1);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.line));
        ll_root.addView(view);
    }

    /**
     * Code 0 with rows clears ll_root before adding, so repeated onResume loads do not duplicate
     * rows. Code 0 with an empty array and code 1001 both show the empty view, and any other code
     * shows the server message.
     */
    private void getData() {
        MainHttpUtil.getFreightList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length == 0) {
                        v_null.setVisibility(View.VISIBLE);
                        return;
                    }
                    v_null.setVisibility(View.GONE);
                    if (ll_root.getChildCount() > 0) {
                        ll_root.removeAllViews();
                    }
                    for (int i = 0; i < info.length; i++) {
                        JSONObject jsonObject = JSON.parseObject(info[i]);
                        setItem(jsonObject.getString("name"), jsonObject.getString("id"));
                    }
                } else if (code == 1001) {
                    v_null.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return, which is how a newly added template appears.
        getData();
    }
}
