/*
 * Inflates item_order_goods_info once in the constructor and keeps its child views in public
 * fields. The caller fills those fields directly and adds getRootView() to its own container.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.main.R;

/**
 * One goods row of an order (picture, name, spec, count, price), inflated on its own so order
 * lists and details can stack several of them.
 */
public class OrderGoodsInfoItem {

    private View mRootView;
    public View rl_root;
    public ImageView img_goods;
    public TextView tv_goods_name;
    public TextView tv_goods_spec;
    public TextView tv_goods_num;
    public TextView tv_price;
    public TextView tv_goods_ascription;

    public OrderGoodsInfoItem(Context context) {
        // With no parent at inflation, the layout root's own layout_* attributes are not applied;
        // the view gets its layout parameters only when a container adds it.
        mRootView = LayoutInflater.from(context).inflate(R.layout.item_order_goods_info, null);
        rl_root = mRootView.findViewById(R.id.rl_root);
        img_goods = (ImageView) mRootView.findViewById(R.id.img_goods);
        tv_goods_name = (TextView) mRootView.findViewById(R.id.tv_goods_name);
        tv_goods_spec = (TextView) mRootView.findViewById(R.id.tv_goods_spec);
        tv_goods_num = (TextView) mRootView.findViewById(R.id.tv_goods_num);
        tv_price = (TextView) mRootView.findViewById(R.id.tv_price);
        tv_goods_ascription = (TextView) mRootView.findViewById(R.id.tv_goods_ascription);
    }

    /**
     * Returns the same inflated view every time, so one item can sit in only one container at a
     * time.
     */
    public View getRootView() {
        return mRootView;
    }
}
