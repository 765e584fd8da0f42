/*
 * Supplies a grid of product categories read from ShopTopDataBean.product_category, one cell per
 * ShopIndexLabelBean with icon and name. It shares the cell layout with ShopTypeGridAdapter but
 * sizes icons to 55dp and loads them without a fallback image; every getView inflates a new cell
 * and ignores the given view.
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
import com.pelbelia.main.shop.bean.ShopTopDataBean;

/**
 * 商城首页分类adapter
 */

public class ShoppingIndexTypeGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read on each call, so both topBean and its product_category must be non-null while the grid
     * is shown.
     */
    private ShopTopDataBean topBean;
    private int mType;

    public ShoppingIndexTypeGridAdapter(Context context, ShopTopDataBean topBean, int mType) {
        mContext = context;
        this.topBean = topBean;
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // The cell count follows product_category at call time; an empty list gives an empty grid.
        return topBean.product_category.size();
    }

    @Override
    public Object getItem(int i) {
        return topBean.product_category.get(i);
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
        // Icons here are 55dp square, larger than the 50dp in ShopTypeGridAdapter.
        int dp2px = DpUtil.dp2px(55);
        img_icon.setLayoutParams(new LinearLayout.LayoutParams(dp2px, dp2px));
        ShopIndexLabelBean shopIndexLabelBean = topBean.product_category.get(i);
        // Loaded with no error image, unlike ShopTypeGridAdapter.
        ImgLoader.display(mContext, shopIndexLabelBean.url_img, img_icon);
        tv_name.setText(shopIndexLabelBean.category_name);
        return inflate;
    }
}
