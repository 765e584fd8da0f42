/*
 * Binds each ShopModelBean to a grid cell that shows its picture and a styled price. mType picks
 * the cell layout: type 3 shows the product name with the price in a second text view, and every
 * other type puts only the price in the name view. moneyText, which also reads mType, trims a
 * trailing ".00", sizes the amount after the currency sign and bolds it for type 2.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.ShopModelBean;

import java.util.List;

public class ModelGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopModelBean> mList;
    private int mType;

    public ModelGridViewAdapter(Context context, List<ShopModelBean> list, int type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh cell and convertView is not used, so no state carries over
        // between positions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_view_model, parent, false);
        ShopModelBean bean = mList.get(position);
        SquareImageView img = (SquareImageView) view.findViewById(R.id.img);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        ImgLoader.displayWithError(mContext, bean.pic, img,R.mipmap.ic_default);
        // Hidden by default; only type 3 shows the second line.
        tv_content.setVisibility(View.GONE);
        if (mType == 3) {
            tv_name.setText(bean.product_name);
            tv_name.setTextSize(14);
            tv_content.setText(moneyText("¥" + bean.price));
            tv_content.setVisibility(View.VISIBLE);
        } else
            tv_name.setText(moneyText("¥" + bean.price));
        return view;
    }

    /**
     * Builds the price text, expecting the currency sign at index 0 so spans start at 1. For
     * example, "¥12.00" becomes "¥12", has no dot, and the whole "12" is sized; "¥12.50" keeps its
     * dot at 3, so only "12" is sized.
     */
    private CharSequence moneyText(String money) {
        // With the points label, every ".00" is removed by replace; otherwise the last three
        // characters are cut off, assuming ".00" ends the string.
        if (money.contains("白积分")) {
            money = money.replace(".00", "");
        } else if (money.contains(".00")) {
            money = money.substring(0, money.length() - 3);
        }
        // Sizes are in dp, because the span below is built with dip=true: type 3 uses 14, type 2
        // uses 16 and any other type uses 12.
        int size = 12;
        if (mType == 3)
            size = 14;
        else if (mType == 2)
            size = 16;
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        int p = money.indexOf(".");
        // A dot at index 1 or later than 1 bounds the span to the whole part; a p of -1 (no dot)
        // or 1 (no digits before it) sizes everything after the sign.
        if (p > 1) {
            builder.setSpan(new AbsoluteSizeSpan(size, true), 1, p, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
            builder.setSpan(new AbsoluteSizeSpan(size, true), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mType == 2) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 1, money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
