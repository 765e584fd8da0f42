/*
 * Shows points-mall items in a RecyclerView with one view type. The row and its exchange button
 * share mOnClickListener, which reports type 1 for a button tap and type 0 for a row tap to the
 * listener registered through the method named OnListItemClickListener. That listener has no null
 * check, so it must be set before any tap. setData builds a price string from the item's points
 * and cash price, and priceText enlarges its numbers. mRecommendList is only stored and returned.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.PointsMallBean;

import java.util.List;

public class PointsMallAdapter extends RefreshAdapter<PointsMallBean> {

    private static final int NORMAL_VIEW = 0;
    private OnListItemClickListener mListItemClickListener;
    private List<PointsMallBean> mRecommendList;

    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        // The button is told apart only by being a TextView, so this relies on the row's root view
        // not being a TextView.
        if (v instanceof TextView) {//立即兑换
            mListItemClickListener.onItemClick(mList.get(position), position, 1);
        } else {
            mListItemClickListener.onItemClick(mList.get(position), position, 0);
        }
    };

    public PointsMallAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points_mall_2, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns NORMAL_VIEW, so every position is bound.
        int viewType = getItemViewType(position);
        if (viewType == NORMAL_VIEW) {
            PointsMallBean bean = mList.get(position);
            Vh vh = (Vh) holder;
            vh.setData(bean, position);
        }

    }

    public interface OnListItemClickListener<T> {
        void onItemClick(T bean, int position, int type);
    }

    public void OnListItemClickListener(OnListItemClickListener listItemClickListener) {
        mListItemClickListener = listItemClickListener;
    }

    public List<PointsMallBean> getRecommendList() {
        return mRecommendList;
    }

    public void setRecommendList(List<PointsMallBean> list) {
        mRecommendList = list;
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img;
        TextView tv_name, tv_price, tv_exchange;

        public Vh(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_exchange = (TextView) itemView.findViewById(R.id.tv_exchange);

            itemView.setOnClickListener(mOnClickListener);
            tv_exchange.setOnClickListener(mOnClickListener);
        }

        void setData(PointsMallBean bean, int position) {
            // Both views carry the position so the shared listener can find the bean in mList.
            itemView.setTag(position);
            tv_exchange.setTag(position);

            ImgLoader.display(mContext, bean.img, img);
            tv_name.setText(bean.product_name);
            String price;
            // price is parsed only when integral is above 0, because the && short-circuits, and a
            // non-numeric price then throws NumberFormatException. For example, integral 50 and
            // price "9.9" give "50白积分+9.9元", integral 50 and price "0" give "50白积分", and integral
            // 0 gives "9.9元".
            if ((bean.integral > 0) && (Double.parseDouble(bean.price) > 0)) {
                price = bean.integral + "白积分+" + bean.price + "元";
            } else if (bean.integral > 0) {
                price = bean.integral + "白积分";
            } else
                price = bean.price + "元";
            tv_price.setText(priceText(price));
        }

    }

    /**
     * Enlarges the numbers to 18dp by counting from the fixed suffixes: the three-character points
     * label and the one-character currency unit. In "50白积分+9.9元" the plus is at 5, so spans 0..2
     * cover "50" and 6..9 cover "9.9".
     */
    private CharSequence priceText(String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder(price);
        if (price.contains("+")) {
            int p = price.indexOf("+");
            builder.setSpan(new AbsoluteSizeSpan(18, true), 0, p - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(18, true), p + 1, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price.contains("白积分")) {
            builder.setSpan(new AbsoluteSizeSpan(18, true), 0, price.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price.contains("元")) {
            builder.setSpan(new AbsoluteSizeSpan(18, true), 0, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

}
