/*
 * Feeds a grid of category chips from a list of maps. Each map holds "management_name" for the
 * text and "is_select" for the highlight. getView inflates a new item_union_eva_type view on every
 * call and picks the chip background from the selection flag.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

/**
 * 评价商家 - 全部分类
 */
public class EvaTypeGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map> mO2OType;

    public EvaTypeGridAdapter(Context context, List<Map> mapList) {
        this.mContext = context;
        // The list is stored as given, not copied, so edits to its maps show up once the grid
        // redraws.
        this.mO2OType = mapList;
    }

    @Override
    public int getCount() {
        return mO2OType.size();
    }

    @Override
    public Object getItem(int position) {
        return mO2OType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map map = mO2OType.get(position);

        //布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_union_eva_type, parent, false);
        TextView tv_name = view.findViewById(R.id.tv_name);

        // "is_select" must hold an Integer for this cast; a value of 0 gives bg_radius_90_ee, and
        // any other value gives bg_radius_90_ffd1.
        int is = (int) map.get("is_select");
        if (is == 0) {
            tv_name.setBackgroundResource(R.drawable.bg_radius_90_ee);
        } else {
            tv_name.setBackgroundResource(R.drawable.bg_radius_90_ffd1);
        }
        tv_name.setText(map.get("management_name").toString());

        return view;
    }
}
