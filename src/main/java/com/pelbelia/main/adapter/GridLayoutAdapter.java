/*
 * Feeds a grid from maps holding a drawable id under img and a label under name, drawing each icon
 * as a square mWh by mWh in pixels.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

public class GridLayoutAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map> mList;
    private int mWh;

    public GridLayoutAdapter(Context context, List<Map> mO2OType,int wh) {
        this.mContext = context;
        this.mList = mO2OType;
        this.mWh = wh;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Map  item = mList.get(i);
        // convertView is ignored, so every call inflates a fresh view.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_gridlayout, viewGroup, false);
        ImageView img_icon = inflate.findViewById(R.id.img_icon);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(mWh, mWh);
        img_icon.setLayoutParams(linearParams);
        // The img value is parsed from its string form; a non-numeric value throws
        // NumberFormatException and a missing key throws NullPointerException at toString.
        img_icon.setImageResource(Integer.parseInt(item.get("img").toString()));

        tv_name.setText(item.get("name").toString());
        return inflate;
    }
}
