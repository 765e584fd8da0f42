/*
 * Gives views focus feedback by registering a ViewUtil focus listener that swaps alpha, background
 * drawable or text colour between a focused look and an unfocused look. The stroke variants also
 * apply the unfocused look at once.
 */
package com.pelbelia.common.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.R;

public class FocusedUtil {

    public static void buttonFill(View view){
        ViewUtil.setFocused(view, new ViewUtil.OnFocusedListener() {
            @Override
            public void onFocused(View view, boolean focused) {
                if(focused){
                    // Fades to 70% opacity over 250 ms while focused, and back to full opacity
                    // otherwise.
                    view.animate().alpha(0.7f).setDuration(250).start();
                }else{
                    view.animate().alpha(1).setDuration(250).start();
                }
            }
        });
    }

    public static void buttonStroke(final TextView textv, final float radius){
        // The stroke width is one dp in pixels halved with integer division: dp2px(1)=3 gives 1,
        // and a density where one dp is 1 pixel gives 0.
        final int dp05= DpUtil.dp2px(1)/2;
        ViewUtil.setStrokeDrawable(textv,dp05,radius,ViewUtil.getColor(textv.getContext(), R.color.line));
        ViewUtil.setFocused(textv, new ViewUtil.OnFocusedListener() {
            @Override
            public void onFocused(View view, boolean focused) {
                if(focused){
                    // While focused, the line colour is passed as both colour arguments of
                    // setDrawable; unfocused restores the stroke-only drawable set above.
                    ViewUtil.setDrawable(view,dp05,radius, ViewUtil.getColor(view.getContext(),R.color.line),ViewUtil.getColor(view.getContext(),
                            R.color.line));
                }else{
                    ViewUtil.setStrokeDrawable(view,dp05,radius,ViewUtil.getColor(view.getContext(),R.color.line));
                }
            }
        });
    }


    public static void buttonStrokeMain(final TextView textv, final float radius){
        // Uses a fixed default colour for both text and stroke.
        buttonStrokeMain(textv, radius, -1236678);
    }

    public static void buttonStrokeMain(final TextView textv, final float radius, final int color){
        final int dp05= DpUtil.dp2px(1)/2;
        textv.setTextColor(color);
        ViewUtil.setStrokeDrawable(textv,dp05,radius, color);
        ViewUtil.setFocused(textv, new ViewUtil.OnFocusedListener() {
            @Override
            public void onFocused(View view, boolean focused) {
                if(focused){
                    // Focused inverts the look to white text on a background filled with color;
                    // unfocused returns to coloured text and outline.
                    textv.setTextColor(Color.WHITE);
                    ViewUtil.setDrawable(view,dp05,radius, color,color);
                }else{
                    textv.setTextColor(color);
                    ViewUtil.setStrokeDrawable(view,dp05,radius, color);
                }
            }
        });
    }




}
