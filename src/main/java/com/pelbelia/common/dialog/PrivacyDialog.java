/*
 * Builds a centered dialog asking the user to accept the terms and privacy policy, with a link, an
 * accept button and a decline button. The link opens the policy page in WebViewActivity. Accept
 * closes the dialog and records acceptance through AppTypeConfig.writePrivacy(1), and decline ends
 * the whole process with System.exit(0).
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.R;
import com.pelbelia.common.activity.WebViewActivity;

//用户协议及隐私政策提示弹窗
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    //链式调用
    public static class Builder{
        private Context mContext;
        private TextView tv_1,tv_yes,tv_no;

        public Builder(Context context){
            this.mContext=context;
        }
        public PrivacyDialog create(){
            //填充dialog布局文件
            LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PrivacyDialog dialog=new PrivacyDialog(mContext, R.style.dialog);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
            View layout=inflater.inflate(R.layout.dialog_privacy,null);
            TextView tv_1 = (TextView) layout.findViewById(R.id.tv_1);
            TextView tv_yes = (TextView) layout.findViewById(R.id.tv_yes);
            TextView tv_no = (TextView) layout.findViewById(R.id.tv_no);
            tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while the policy page is shown, so the user comes back
                    // to the same choice.
                    WebViewActivity.forward2(mContext, HtmlConfig.LOGIN_PRIVCAY);
                }
            });
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining ends the process, not just the dialog, so the app cannot be used
                    // without accepting.
                    System.exit(0);
                    dialog.dismiss();
                }
            });
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The value 1 is what this dialog stores for acceptance; no other value is
                    // written here.
                    AppTypeConfig.writePrivacy(1);
                }
            });
            // No setCancelable call is made, so back-press handling is whatever the Dialog default
            // is.
            dialog.addContentView(layout,new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
