/*
 * Binds discounted-activity rows into item_act. Each row shows a combined price (price plus
 * integral, both parsed from strings), an optional struck-through market price, a discount badge
 * and an integral label. Tapping the row goes through the tag-based mOnClickListener to the
 * inherited mOnItemClickListener. Tapping the buy button instead calls the OnActListItemClick
 * callback, which has to be registered with setOnActListItemClick before a buy button is tapped.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActListBean;

import java.text.DecimalFormat;

/**
 * 优惠-list
 */

public class ActListAdapter extends RefreshAdapter<ActListBean> {
    private Context mContext;

    public ActListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_act, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh vh1 = (Vh) vh;
        vh1.setData(mList.get(position), position);
    }

    /**
     * The holder finds its views once and shares the adapter-wide row listener; the buy-button
     * listener is attached per bind in setData.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img;

        TextView tv_vip, tv_name, tv_price, tv_market_price, tv_discount, tv_buy, tv_integral;
        LinearLayout ll_label;

        public Vh(View itemView) {
            super(itemView);
            img = (RoundedImageView) itemView.findViewById(R.id.img);
            tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_market_price = (TextView) itemView.findViewById(R.id.tv_market_price);
            tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
            tv_buy = (TextView) itemView.findViewById(R.id.tv_buy);
            tv_integral = (TextView) itemView.findViewById(R.id.tv_integral);
            ll_label = (LinearLayout) itemView.findViewById(R.id.ll_label);

            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(ActListBean bean, int position) {
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.pic_url, img);
            // Only an is_vip value of 1 shows the VIP tag; any other value hides it, so a recycled
            // holder never keeps a stale tag.
            if (bean.is_vip == 1) {
                tv_vip.setVisibility(View.VISIBLE);
            } else {
                tv_vip.setVisibility(View.GONE);
            }
            tv_name.setText(bean.product_name);

            // The displayed price adds integral to price, so both strings must parse as numbers;
            // for example, price "10" and integral "2.5" give 12.5, which the "0.00" format turns
            // into "12.50", shown as "¥12.50".
            double price = Double.valueOf(bean.price) + Double.valueOf(bean.integral);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format(price);
            tv_price.setText(moneyText("¥".concat(p)));

            // The market price is shown only when it is non-null, longer than one character and
            // positive: "59.00" is shown, "0.00" fails the positive test, and "8" fails the length
            // test.
            if (bean.market_selling != null && bean.market_selling.length() > 1 && Double.valueOf(bean.market_selling) > 0) {
                tv_market_price.setVisibility(View.VISIBLE);
                tv_market_price.setText("¥".concat(bean.market_selling));
                tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                tv_market_price.setVisibility(View.GONE);
            }
            // A discount of "0" or "10" hides the badge with INVISIBLE, so it keeps its layout
            // space; any other value is shown, for example "8.5" becomes "8.5折". discount must not
            // be null.
            if (bean.discount.equals("0") || bean.discount.equals("10")) {
                tv_discount.setVisibility(View.INVISIBLE);
            } else {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(bean.discount.concat("折"));
            }
            // The listener is set again on every bind so that the captured position and bean
            // belong to the row now in this recycled holder; onActListItemClick is read when the
            // button is tapped, not when the row is bound.
            tv_buy.setOnClickListener(v -> {
                onActListItemClick.onActListItemClick(position, bean);
            });

            // The label appears only when integral is non-null and parses above zero, for example
            // "3" reads "3元"; zero or a negative value hides the whole ll_label.
            if (bean.integral != null && Double.parseDouble(bean.integral) > 0) {
                ll_label.setVisibility(View.VISIBLE);
                tv_integral.setText(bean.integral.concat("元"));
            } else {
                ll_label.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mList.get(position), position);
        }
    };

    // 放大金额的整数部分
    private CharSequence moneyText(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        AbsoluteSizeSpan s = new AbsoluteSizeSpan(19, true);
        // The span runs from index 1 to length minus 3, skipping the "¥" and the ".xx" that the
        // "0.00" format always adds; for "¥12.50" (length 6) it covers indices 1 to 2, "12", at
        // 19dp, since true means the size is in dip.
        builder.setSpan(s, 1, str.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Receives buy-button taps along with the row position and bean; it is null until
     * setOnActListItemClick is called.
     */
    private OnActListItemClick onActListItemClick;

    public void setOnActListItemClick(OnActListItemClick onActListItemClick) {
        this.onActListItemClick = onActListItemClick;
    }

    //回调接口
    public interface OnActListItemClick {
        void onActListItemClick(int position, ActListBean bean);
    }
}
