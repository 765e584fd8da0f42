/*
 * Feeds a grid from maps holding an image URL under imageurl and a label under management_name,
 * passing each URL to ImgLoader.display.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

    private List<Map> mO2OType;
    private Context mContext;

    public GridViewAdapter(Context Context,List<Map> list) {

        this.mContext = Context;
        this.mO2OType = list;
    }

    @Override
    public int getCount() {
        return mO2OType.size();
    }

    @Override
    public Object getItem(int i) {
        return mO2OType.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Map  item = mO2OType.get(i);
        // convertView is ignored, so each call inflates a fresh view.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, viewGroup, false);
        ImageView img_icon = inflate.findViewById(R.id.img_icon);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        // Both keys must be present: a missing one makes toString throw NullPointerException.
        ImgLoader.display(mContext, item.get("imageurl").toString(), img_icon);
        tv_name.setText(item.get("management_name").toString());
        return inflate;
    }
}
