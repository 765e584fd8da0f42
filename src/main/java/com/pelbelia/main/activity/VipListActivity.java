/*
 * Lists membership levels fetched from the server as tappable rows in ll_root. Tapping a row
 * builds a dialog with that level's text, an agreement link and a buy button; buying opens the pay
 * page with the logged-in user and a sign, then closes the screen. Errors and non-zero codes
 * append a reload view, and tapping it runs initData again.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

/**
 * @Des 升级会员
 */
public class VipListActivity extends AbsActivity {
    private LinearLayout ll_root;
    private View view;
    private ProgressDiglogUtils dialogUitl;

    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_list;
    }

    @Override
    protected void main() {

        setTitle("升级会员");
        dialogUitl = new ProgressDiglogUtils(this);
        initView();
        initData();
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        // Inflated once and reused. initData removes it before each load, so at most one copy is
        // attached.
        view = getLayoutInflater().inflate(R.layout.view_load_error, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initData();
            }
        });


    }

    private void initData() {
        dialogUitl.showLoadDialog("请稍后...", true);
        ll_root.removeView(view);
        MainHttpUtil.getVipList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code shows the message and then reuses onError, so the dialog is
                // closed and the reload view is added.
                if (code != 0) {
                    ToastUtil.show(msg);
                    onError();
                    return;
                }
                dialogUitl.dismiss();
                // Each info entry is a JSON object whose name labels the row. Its content, xy_url
                // and pay_url are read only on tap; both URLs are appended to
                // CommonAppConfig.HOST.
                for (String s : info) {
                    JSONObject level = JSON.parseObject(s);
                    TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_vip_level, ll_root, false);
                    item.setText(level.getString("name"));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the dialog on every tap and overwrites the dialog field.
                            // The buy and cancel listeners read that field when clicked, so they
                            // dismiss this instance.
                            initDialog(level.getString("content"), CommonAppConfig.HOST + level.getString("xy_url"),
                                    CommonAppConfig.HOST + level.getString("pay_url"));
                            dialog.show();
                        }
                    });
                    ll_root.addView(item);
                }
            }

            @Override
            public void onError() {
                dialogUitl.dismiss();
                ll_root.addView(view);
            }
        });
    }

    private void initDialog(String str, String xyUrl, String payUrl) {
        dialog = new Dialog(mContext);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_vip_xy, null);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView tv_xieyi = contentView.findViewById(R.id.tv_xieyi);
        TextView tv_buy = contentView.findViewById(R.id.tv_buy);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);

        tv_xieyi.setText(moneyColorText("购买即同意《广告推广电子协议》"));
        tv_content.setText(str);
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.forward2(mContext, xyUrl);
            }
        });

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userid and sign both come from the login_user preference, so the sign matches
                // the id sent alongside it.
                String url = payUrl.concat("&userid="+SpUtil.getInstance().getStringValue("login_user")+"&sign="+
                        getSign());

                WebViewActivity.forward2(mContext, url);

                dialog.dismiss();

                // After opening the pay page, both the dialog and this screen are closed.
                finish();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view fills the dialog's width and wraps its height.
        dialog.addContentView(contentView, layoutParams);
    }

    private CharSequence moneyColorText(String content) {

        SpannableStringBuilder style = new SpannableStringBuilder(content);

        // The span covers only the text inside the brackets. In the agreement sentence, 《 is at
        // index 5 and 》 at 14, so characters 6 to 13 turn red.
        int start = content.indexOf("《");
        int end = content.indexOf("》");
        ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#fd3d2b"));
        style.setSpan(red, start + 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return style;
    }



    /**
     * 购买链接签名
     */

    private String getSign() {
        // Sign is the md5 of the login_user value followed by a fixed suffix.
        return Encript.md5(SpUtil.getInstance().getStringValue("login_user") + "YOUR_SIGN_SALT");
    }
}
