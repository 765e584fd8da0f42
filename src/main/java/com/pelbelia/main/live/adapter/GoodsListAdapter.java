/*
 * Shows shop goods as clickable rows with an image, a name, a price area and an optional wrapping
 * row of label chips. The price area depends on whether the integral and price strings parse as
 * positive numbers. Each bind stores the row position as the view tag, and one shared listener
 * maps that tag back to mList and forwards it to mOnItemClickListener. moneyText and moneyText3
 * return spans that enlarge part of the price text. initLabel gives a NewLineLayout callbacks for
 * item count, margins and per-label views, then refreshes it.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;

public class GoodsListAdapter extends RefreshAdapter<ShoppingMallIndexBean> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_mall_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        SquareImageView img_goods;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_integer;
        ImageView img_label;
        NewLineLayout nll_label;

        public Vh(View itemView) {
            super(itemView);
            img_goods = (SquareImageView) itemView.findViewById(R.id.img_goods);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_integer = (TextView) itemView.findViewById(R.id.tv_integer);
            img_label = (ImageView) itemView.findViewById(R.id.img_label);
            nll_label = (NewLineLayout) itemView.findViewById(R.id.nll_label);
        }

        void setData(ShoppingMallIndexBean bean, int position) {
            // Holders are recycled, so the tag is rewritten on every bind to keep clicks pointing
            // at the item currently shown.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);
            // Both label views are hidden first so that a recycled row does not keep the previous
            // item's chips. nll_label becomes visible again only when this bean has labels.
            img_label.setVisibility(View.GONE);
            nll_label.setVisibility(View.GONE);
            // Falls back to ic_default when the picture cannot be loaded.
            ImgLoader.displayWithError(mContext, bean.pic_url, img_goods, R.mipmap.ic_default);
            tv_goods_name.setText(bean.product_name);
            // A non-empty integral with positive integral and positive price shows both. The price
            // is parsed only after integral is checked and only when it is non-empty, so a
            // non-numeric price throws here.
            if (!TextUtils.isEmpty(bean.integral) && Double.parseDouble(bean.integral) > 0 && !TextUtils.isEmpty(bean.price) && Double.parseDouble(bean.price) > 0) {
                tv_price.setVisibility(View.VISIBLE);
                tv_integer.setVisibility(View.VISIBLE);
                String integral = bean.integral;
                // A trailing ".00" is cut by dropping the last three characters. For example,
                // "120.00" becomes "120白积分 + ".
                if (integral.contains(".00")) {
                    integral = integral.substring(0, integral.length() - 3) + "白积分 + ";
                } else {
                    integral = integral + "白积分 + ";
                }
                // moneyText3 finds no "." in "120白积分 + ", so it enlarges to 16sp the characters
                // before "积", which are "120白".
                tv_integer.setText(moneyText3(integral));
                // Type 1 falls through to the default branch of moneyText. For "¥99.50", the dot
                // is at index 3, so only "99" is enlarged to 16sp and the "¥" and decimals keep
                // the normal size.
                tv_price.setText(moneyText("¥"+bean.price,1));
            }else if (!TextUtils.isEmpty(bean.integral) && Double.parseDouble(bean.integral) > 0){
                tv_price.setVisibility(View.GONE);
                tv_integer.setVisibility(View.VISIBLE);
                String integral = bean.integral;
                if (integral.contains(".00")) {
                    integral = integral.substring(0, integral.length() - 3) + "白积分";
                } else {
                    integral = integral + "白积分";
                }
                tv_integer.setText(moneyText3(integral));
            } else {
                // This branch runs when the integral is empty or not positive. Only the price is
                // shown, even if it is zero.
                tv_price.setVisibility(View.VISIBLE);
                tv_integer.setVisibility(View.GONE);
                tv_price.setText(moneyText("¥"+bean.price, 1));
            }
            if (!TextUtils.isEmpty(bean.label)) {
                String label = bean.label;
                // Labels arrive as one comma-separated string, so "新品,包邮" yields two chips.
                String[] split = label.split(",");
                initLabel(nll_label, split);
                nll_label.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the view has no tag or no item listener is set. Otherwise the tag, which
     * is the bound position, indexes mList.
     */
    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) return;
        int position = (int) tag;
        if (mOnItemClickListener != null) {
            ShoppingMallIndexBean bean = mList.get(position);
            mOnItemClickListener.onItemClick(bean, position);
        }
    };


    /**
     * First removes ".00". When the text contains "白积分", every ".00" is removed; otherwise the
     * last three characters are dropped whenever ".00" appears anywhere. Type 0 sizes the text at
     * 14sp from index 1 up to the dot. Type 3 sizes the whole text at 22sp. Type 4 sizes
     * everything but the last two characters at 14sp. Type 5 sizes the whole text at 14sp. Any
     * other type works like type 0 but at 16sp.
     */
    private CharSequence moneyText(String text, int type) {
        if (text.contains("白积分")) {
            text = text.replace(".00", "");
        } else if (text.contains(".00")) {
            text = text.substring(0, text.length() - 3);
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        if (type == 0) {
            int decimal = text.indexOf(".");
            // A dot at index 0 or 1, or no dot at all (index -1), makes the span run from index 1
            // to the end. Index 0 is skipped in both branches.
            if (decimal > 1) {
                span.setSpan(new AbsoluteSizeSpan(14, true), 1, decimal, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new AbsoluteSizeSpan(14, true), 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (type == 3) {
            span.setSpan(new AbsoluteSizeSpan(22, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type == 4) {
            span.setSpan(new AbsoluteSizeSpan(14, true), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type == 5) {
            span.setSpan(new AbsoluteSizeSpan(14, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int decimal = text.indexOf(".");
            if (decimal > 1) {
                span.setSpan(new AbsoluteSizeSpan(16, true), 1, decimal, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new AbsoluteSizeSpan(16, true), 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Enlarges to 16sp the text before the first "."; if there is no dot, the text before the
     * first "积"; otherwise the whole text. For example, "12.5白积分" enlarges "12".
     */
    private CharSequence moneyText3(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        if (text.contains(".")) {
            int decimal = text.indexOf(".");
            span.setSpan(new AbsoluteSizeSpan(16, true), 0, decimal, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (text.contains("积")) {
            int decimal = text.indexOf("积");
            span.setSpan(new AbsoluteSizeSpan(16, true), 0, decimal, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new AbsoluteSizeSpan(16, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void initLabel(NewLineLayout nll_label, String[] labels) {
        // Each label row gets half of the screen width minus 30dp. On a 1080px screen where 30dp
        // is 90px, that is (1080 - 90) / 2 = 495px.
        int width = (ScreenDimenUtil.getInstance().getScreenWdith() - DpUtil.dp2px(30)) / 2;
        nll_label.init(width);
        // The callbacks capture the labels array, so every refresh rebuilds the chips from this
        // bean's split labels.
        nll_label.setGetItemCount(new NewLineLayout.GetItemCount() {
            @Override
            public int getItemCount() {
                return labels.length;
            }
        });
        // Every added chip gets a 5dp right margin so that neighbouring chips do not touch.
        nll_label.setAdd((view, position, count) -> ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(5), 0));
        nll_label.setGetView(new NewLineLayout.GetView() {
            @Override
            public View getView(Context context, int i) {
                // Each chip is a single-line, centred 10sp TextView tagged with its own label
                // text. It has 5dp horizontal and 2dp vertical padding.
                String likes = labels[i];
                TextView textv = new TextView(context);
                textv.setText(likes);
                textv.setTextSize(10);
                textv.setGravity(Gravity.CENTER);
                textv.setSingleLine();
                textv.setTag(likes);
                textv.setTextColor(ViewUtil.getColor(context, R.color.color_ff5));
                int elevation = DpUtil.dp2px(5);
                textv.setPadding(elevation, DpUtil.dp2px(2), elevation, DpUtil.dp2px(2));
                ViewUtil.setLayoutParams(textv, 1, -2, -2);
                // Integer division halves 1dp in pixels. At a density of 3 this gives 3 / 2 = 1px,
                // but at a density of 1 it gives 0.
                int dp = DpUtil.dp2px(1) / 2;
                ViewUtil.setStrokeDrawable(textv, dp, DpUtil.dp2px(3), ViewUtil.getColor(context, R.color.color_ff5));
                return textv;
            }
        });
        // Runs last, after the width and all three callbacks are in place, so the layout builds
        // its chips with them.
        nll_label.refresh();
    }
}
