/*
 * Shows an about screen: it tints the status bar white with dark icons, prints the app version,
 * and on a tap of one of the listed rows opens the matching HTML page in WebViewActivity. main()
 * does the setup through the AbsActivity hooks, and onClick maps the tapped view's id to a page
 * constant from HtmlConfig.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.R;

public class AboutUsActivity extends AbsActivity implements View.OnClickListener {
    private TextView tv_version;
    private RelativeLayout rl_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void main() {
        setWindowStatusBarColor(this, R.color.white);
        rl_title = findViewById(R.id.rl_title);
        tv_version = findViewById(R.id.tv_version);
        // The version gets a leading " V " with spaces on both sides, so a version string of 1.2
        // is shown as " V 1.2".
        tv_version.setText(" V ".concat(CommonAppConfig.getInstance().getVersion()));
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_1) {
            WebViewActivity.forward2(mContext, HtmlConfig.INTRODUCE);
        } else if (id == R.id.rl_3) {
            WebViewActivity.forward2(mContext, HtmlConfig.QUESTIONS);
        } else if (id == R.id.rl_4) {
            WebViewActivity.forward2(mContext, HtmlConfig.CONTACT_SERVIDE);
        } else if (id == R.id.rl_5) {
            // The feedback page is the only row opened through forward; every other row goes
            // through forward2.
            WebViewActivity.forward(mContext, HtmlConfig.FEEDBACK);
        } else if (id == R.id.rl_6) {
            WebViewActivity.forward2(mContext, HtmlConfig.PRIVACY_AGREEMENT);
        } else if (id == R.id.rl_7) {
            WebViewActivity.forward2(mContext, HtmlConfig.SERVICE_AGREEMENT);
        } else if (id == R.id.rl_8) {
            WebViewActivity.forward2(mContext, HtmlConfig.SELF_DISCIPLINE);
        }
    }

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }


    /**
     * Works only on API 21 and above, where FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
     * setStatusBarColor to take effect. Lower versions are left untouched, and any exception is
     * printed and swallowed so the screen still opens.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//实现状态栏文字颜色为暗色
                // setSystemUiVisibility replaces the whole flag set, so any earlier system UI
                // flags on the decor view are cleared and only the light status bar flag remains.
                decorView.setSystemUiVisibility(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
