/*
 * Builds a cancellable prompt dialog from a layout with a bind button and a cancel button. The
 * caller sets the bind click listener on Builder and then calls create, which wires both buttons.
 * Cancel writes a preference flag and closes the dialog, while bind runs only the caller's
 * listener.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.SpUtil;

public class BindWxDialog extends Dialog {


    public BindWxDialog(Context context) {
        super(context);
    }

    public BindWxDialog(Context context, int theme) {
        super(context, theme);
    }




    //链式调用
    public static class Builder{
        //建造者这里也为了让外部调用，所以为public
        private Context context;
        /**
         * Read only inside create, so it must be set before create is called; setting it later
         * does not reach a dialog that is already built.
         */
        private View.OnClickListener onClickListener;
        /**
         * Replaced by each create call; the cancel handler reads this field when clicked, so it
         * dismisses the dialog from the latest create.
         */
        public BindWxDialog dialog;

        public Builder(Context context){
            this.context=context;
        }

        /**
         * 链接点击事件
         * @param listener
         * @return
         */
        public Builder setOnclickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }
        public BindWxDialog create(){
            //填充dialog布局文件
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog=new BindWxDialog(context, R.style.dialog);
            View layout=inflater.inflate(R.layout.dialog_bind_wx,null);
            dialog.setCancelable(true);
            dialog.addContentView(layout,new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // The bind button only gets the caller's listener and does not dismiss the dialog
            // itself, so closing it on bind is up to that listener; a null listener leaves the
            // button without a handler.
            TextView tv_bind = (TextView) layout.findViewById(R.id.tv_bind);
            TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录不再显示
                    SpUtil.getInstance().setBooleanValue("show_bindWX_dialog", true);
                    dialog.dismiss();
                }
            });
            //设置dialog按钮点击事件
            tv_bind.setOnClickListener(onClickListener);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
