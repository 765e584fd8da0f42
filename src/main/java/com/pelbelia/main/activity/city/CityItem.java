/*
 * Builds a list row for a city picker entirely in code: a vertical container holding an optional
 * single-line header label above a white row that holds the city name and a thin divider. The
 * caller gets the container from getRootView, fills it with setName and setTag, and toggles
 * v_top_line itself. Rows are meant to be reused, so setTag must be called on every bind to clear
 * or replace the previous header.
 */
package com.pelbelia.main.activity.city;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.BaseItem;
import com.pelbelia.main.R;

public class CityItem extends BaseItem {

    public LinearLayout ll_root;
    public RelativeLayout rl_name;
    public TextView textv_name;
    public TextView textv_tag;
    public View v_top_line;

    public CityItem(Context context) {
        super(context);
        ll_root = new LinearLayout(context);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        rl_name = new RelativeLayout(context);
        rl_name.setBackgroundColor(Color.WHITE);
        // Row height is 50dp plus half of the 1dp conversion, truncated to int; for example, if
        // dip2px(50) gives 100 and dip2px(1) gives 2, the height is 101.
        ViewUtil.setLayoutParams(rl_name, 0, -1, (int) (dip2px(50)+dip2px(1)*0.5f));

        textv_tag = new TextView(context);
        textv_tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.getDimension(context, R.dimen.h7));
        textv_tag.setTextColor(ViewUtil.getColor(context, R.color.color_66));
        textv_tag.setGravity(Gravity.CENTER_VERTICAL);
        textv_tag.setPadding(dip2px(15),0,0,0);
        textv_tag.setSingleLine();
        ViewUtil.setLayoutParams(textv_tag, 2, -1, dip2px(30));
        // The header is added before the row so it sits above it in the vertical container.
        ll_root.addView(textv_tag);
        ll_root.addView(rl_name);


        textv_name = new TextView(context);
        textv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.getDimension(context, R.dimen.h7));
        textv_name.setTextColor(ViewUtil.getColor(context, R.color.black));
        textv_name.setGravity(Gravity.CENTER_VERTICAL);
        textv_name.setPadding(dip2px(15),0,0,0);
        textv_name.setSingleLine();
        ViewUtil.setLayoutParams(textv_name, 2, -1, (int) (dip2px(50)+dip2px(1)*0.5f));
        rl_name.addView(textv_name);

        v_top_line = new View(context);
        v_top_line.setBackgroundColor(ViewUtil.getColor(context, R.color.line));
        ViewUtil.setLayoutParams(v_top_line, 2, -1, (int) (dip2px(1)*0.5f));
        ViewUtil.setMargins(v_top_line, dip2px(15), 0, 0, 0);
        // Added after the name label, so the divider is drawn over its top edge; its 15dp left
        // margin matches the text padding.
        rl_name.addView(v_top_line);
    }

    @Override
    public View getRootView() {
        return ll_root;
    }

    public void setName(String name){
        textv_name.setText(name);
    }

    /**
     * A null tag collapses the header with GONE so it takes no space; any other value shows it,
     * which also undoes a hide left from an earlier bind.
     */
    public void setTag(String tag){
        if (tag == null){
            textv_tag.setVisibility(View.GONE);
        }else {
            textv_tag.setText(tag);
            textv_tag.setVisibility(View.VISIBLE);
        }
    }
}
