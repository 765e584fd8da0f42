/*
 * Supplies the header category grid in ShopTypeAdapter, one cell per ShopIndexLabelBean with its
 * icon and name. Each getView inflates a new cell rather than reusing the given view, sizes the
 * icon to 50dp square with 11sp text, and shows ic_default when the icon fails to load.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.ShopIndexLabelBean;

import java.util.List;

/**
 * 商户分类adapter
 */

public class ShopTypeGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and read on every call, so getCount and getView follow later changes to
     * the list.
     */
    private List<ShopIndexLabelBean> category;

    public ShopTypeGridAdapter(Context context, List<ShopIndexLabelBean> category) {
        mContext = context;
        this.category = category;
    }

    @Override
    public int getCount() {
        // category must be non-null; an empty list gives an empty grid.
        return category.size();
    }

    @Override
    public Object getItem(int i) {
        return category.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, viewGroup, false);
        ImageView img_icon = inflate.findViewById(R.id.img_icon);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        tv_name.setTextSize(11);
        // Icon width and height are both 50dp in pixels, replacing the layout's own params.
        int dp2px = DpUtil.dp2px(50);
        img_icon.setLayoutParams(new LinearLayout.LayoutParams(dp2px, dp2px));
        ShopIndexLabelBean shopIndexLabelBean = category.get(i);
        // Falls back to ic_default when the image cannot be loaded.
        ImgLoader.displayWithError(mContext, shopIndexLabelBean.url_img, img_icon, R.mipmap.ic_default);
        tv_name.setText(shopIndexLabelBean.category_name);
        return inflate;
    }
}
