/*
 * Shows and hides one view as an overlay inside a FrameLayout, by default the activity's content
 * frame. init must run before show, and show removes the view first so it is not added to the
 * frame twice.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class LayoutUtil {

    public FrameLayout fl_root;
    public View v_main;


    public void init(Context context,View v_main) {
        init(context, null,v_main);
    }
    public void init(FrameLayout fl_root, View v_main) {
        init(null, fl_root,v_main);
    }

    private void init(Context context, FrameLayout fl_root, View v_main) {
        // With no frame given, context must be an Activity, and its window's content FrameLayout
        // is used.
        fl_root = fl_root == null
                ? (FrameLayout) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content)
                : fl_root;
        this.fl_root = fl_root;
        this.v_main = v_main;
    }

    /**
     * Scans the frame's children for v_main by identity, and returns false before init.
     */
    public boolean ifShow(){
        if(fl_root == null){
            return false;
        }
        int count = fl_root.getChildCount();
        for(int i = count; i >= 0; i--){
            if(fl_root.getChildAt(i) == v_main){
                return true;
            }
        }
        return false;
    }


    public void show() {
        hide();
        fl_root.addView(v_main);
    }


    public void hide() {
        if (ifShow()) {
            fl_root.removeView(v_main);
        }
    }


}
