/*
 * Review screen for one order. main reads the order id from the intent and starts the rating at 5.
 * The submit click sends the grade and trimmed text through MainHttpUtil.evaluateOrder. The screen
 * closes on a code 0 reply and shows the server message otherwise.
 */
package com.pelbelia.main.evaluate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.MyRatingBar;

/**
 * Reviews a received order (extra "order_id"): a star grade and a text, as the goods' reviews
 * show them (discuss_grade, discuss_content).
 */
public class EvaluateActivity extends AbsActivity implements View.OnClickListener {

    private MyRatingBar ratingBar;
    private EditText et_content;
    private String mOrderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mOrderId = getIntent().getStringExtra("order_id");
        ratingBar = findViewById(R.id.ratingBar);
        et_content = findViewById(R.id.et_content);
        // Starting at 5 means a user who never touches the stars submits the top grade.
        ratingBar.setLevel(5);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps return here, before the text is read or a request is sent.
        if (!canClick()) {
            return;
        }
        String content = et_content.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused without any request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评价内容");
            return;
        }
        MainHttpUtil.evaluateOrder(mOrderId, ratingBar.getLevel(), content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 counts as success; any other code leaves the screen open so the user
                // can retry.
                if (code == 0) {
                    ToastUtil.show("评价成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
