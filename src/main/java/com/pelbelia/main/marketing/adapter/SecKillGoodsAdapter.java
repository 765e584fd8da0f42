/*
 * Lays out flash-sale goods rows for a RecyclerView list held by RefreshAdapter.
 * onCreateViewHolder inflates each row. onBindViewHolder passes the bean and its position to
 * Vh.setData, which fills the image, the name, the cash and/or 白积分 price, the struck-through
 * market price and the 已抢 percent bar. The two span helpers only style text: moneyText sizes the
 * integer part of a ¥ amount, and moneyText3 enlarges the number in front of the 白积分 suffix.
 * setData stores the position as the row's tag, and the shared click listener reads it back to
 * fetch the bean from mList for the item listener.
 */
package com.pelbelia.main.marketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.SecKillGoodsBean;

public class SecKillGoodsAdapter extends RefreshAdapter<SecKillGoodsBean> {

    public SecKillGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's root params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_goods_seckill, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SecKillGoodsAdapter.Vh) holder).setData(mList.get(position), position);
    }

    /**
     * Styles a ¥ amount with absolute dp sizes chosen by size. A .00 tail is dropped first. A
     * string containing 白积分 has every .00 removed, and any other string containing .00 loses its
     * last three characters, so ¥12.00 becomes ¥12. For size 0 and the default case the span
     * starts at index 1 to skip the currency sign and ends at the decimal point, or at the end if
     * there is none. setData uses size 1, so ¥9.90 gets 17dp on 9 and ¥12.00 gets 17dp on 12.
     */
    private CharSequence moneyText(String money, int size) {
        if (money.contains("白积分")){
            money = money.replace(".00","");
        }else if(money.contains(".00")){
            money = money.substring(0,(money.length() -3));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        if (size == 0) {
            int a = money.indexOf(".");
            if (a > 1) {
                builder.setSpan(new AbsoluteSizeSpan(14, true), 1, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new AbsoluteSizeSpan(14, true), 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (size == 3) {
            // Size 3 covers the whole string at 22dp, and size 5 covers it at 14dp.
            builder.setSpan(new AbsoluteSizeSpan(22, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (size == 4) {
            // Size 4 leaves the last two characters at the TextView's own size, so 12.50 gets 14dp
            // on "12." while 50 stays unchanged.
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, money.length()-2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (size == 5) {
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int a = money.indexOf(".");
            if (a > 1) {
                builder.setSpan(new AbsoluteSizeSpan(17, true), 1, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new AbsoluteSizeSpan(17, true), 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Enlarges the leading part of a 白积分 label to 16dp. With a decimal point the span ends there,
     * so 5.5白积分 gets 16dp on 5. Without one it ends at the first 积, so 5白积分 +  gets 16dp on 5白.
     * With neither, the whole text is enlarged.
     */
    private CharSequence moneyText3(String money) {
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        if (money.contains(".")){
            int a = money.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(16, true), 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (money.contains("积")){
            int a = money.indexOf("积");
            builder.setSpan(new AbsoluteSizeSpan(16, true), 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            builder.setSpan(new AbsoluteSizeSpan(16, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 第二个参数是开始的位置，第三个是结束的位置，第四个是符号
        }
        return builder;
    }

    /**
     * Holds one row's views, looked up once per inflated row so that binding does not search the
     * view tree again.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView imgGoods;
        TextView goodsName;
        TextView price;
        TextView marketPrice;
        TextView tv_integral;
        SeekBar seekBar;
        TextView progress;
        ImageView btn;
        RelativeLayout rl_root;

        public Vh(View itemView) {
            super(itemView);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            imgGoods = (RoundedImageView) itemView.findViewById(R.id.imgGoods);
            goodsName = (TextView) itemView.findViewById(R.id.goodsName);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
            progress = (TextView) itemView.findViewById(R.id.progress);
            price = (TextView) itemView.findViewById(R.id.price);
            marketPrice = (TextView) itemView.findViewById(R.id.marketPrice);
            btn = (ImageView) itemView.findViewById(R.id.btn);
            tv_integral = (TextView) itemView.findViewById(R.id.tv_integral);
            // The bar is display-only: disabling it keeps touches from changing the progress it
            // shows.
            seekBar.setSelected(false);
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
            seekBar.setFocusable(false);
            // mOnClickListener is an outer-class field that is initialized when the adapter is
            // built, so it exists before any Vh is created; one listener serves every row.
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * Parses integral and price as doubles, so a non-numeric price throws
         * NumberFormatException.
         */
        void setData(SecKillGoodsBean bean, int position) {
            // The value is 12dp: side margins and padding use 12dp and top and bottom margins use
            // 6dp, so two stacked rows sit 12dp apart.
            int px6 = DpUtil.dp2px(12);
            // Background, margins and padding are set on every bind, so each recycled row gets the
            // same card look.
            rl_root.setBackgroundResource(R.drawable.bg_radius_8_ff);
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) rl_root
                    .getLayoutParams();
            Params.setMargins(px6, px6/2, px6, px6 / 2);
            rl_root.setLayoutParams(Params);
            rl_root.setPadding(px6, px6, px6, px6);
            // The click listener reads this tag to find the bean, so it is set on each bind
            // because a recycled row shows a new position.
            itemView.setTag(position);
            ImgLoader.displayWithError(mContext, bean.pic_url, imgGoods, R.mipmap.ic_default);
            goodsName.setText(bean.product_name);
            // An empty or null integral counts as 0, which sends the row to the price-only branch.
            String integral = TextUtils.isEmpty(bean.integral) ? "0" : bean.integral;
            // There are three cases. When integral and price are both above 0, points and cash
            // both show: integral 5.00 and price 9.90 give "5白积分 + " and ¥9.90 with 9 enlarged.
            // When only integral is above 0, the price is hidden. Otherwise (integral 0 or less)
            // only the price shows.
            if ((Double.parseDouble(integral) > 0) && !TextUtils.isEmpty(bean.price) && (Double.parseDouble(bean.price) > 0)) {
                price.setVisibility(View.VISIBLE);
                tv_integral.setVisibility(View.VISIBLE);
                if (integral.contains(".00")){
                    integral = integral.substring(0,(integral.length() -3));
                }
                integral = integral+ "白积分 + ";
                tv_integral.setText(moneyText3(integral));
                price.setText(moneyText("¥" + bean.price, 1));
            } else if (Double.parseDouble(integral) > 0) {
                price.setVisibility(View.GONE);
                tv_integral.setVisibility(View.VISIBLE);
                if (integral.contains(".00")){
                    integral = integral.substring(0,(integral.length() -3));
                }
                integral = integral + "白积分";
                tv_integral.setText(moneyText3(integral));
            } else {
                price.setVisibility(View.VISIBLE);
                tv_integral.setVisibility(View.GONE);
                price.setText(moneyText("¥" + bean.price, 1));
            }

            // purchase_price is shown as the struck-through price; setFlags replaces the paint's
            // flags, so anti-aliasing is set along with strike-through.
            marketPrice.setText("¥" + bean.purchase_price);
            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // current_cnt feeds both the bar position and the 已抢 percent label below.
            seekBar.setProgress(bean.current_cnt);
            // Only exactly 100 shows the sold-out look. The other branch clears the gray color
            // filter, so a recycled row does not keep it.
            if (bean.current_cnt == 100) {
                progress.setTextColor(ViewUtil.getColor(mContext, R.color.color_33));
                progress.setText("已抢" + bean.current_cnt + "%");
                btn.setBackgroundResource(R.mipmap.ic_qiang_0);
                seekBar.getProgressDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            } else {
                progress.setTextColor(ViewUtil.getColor(mContext, R.color.color_fd3));
                progress.setText("已抢" + bean.current_cnt + "%");
                btn.setBackgroundResource(R.mipmap.ic_qiang);
                seekBar.getProgressDrawable().clearColorFilter();
            }
        }
    }

    /**
     * Item tap handler shared by all rows. A view without a tag is ignored. Otherwise the tag is
     * the position stored by setData, and the bean at that index in mList goes to the item
     * listener if one is set.
     */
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
}
