/*
 * Binds LiveGoodsBean items into goods cards, either as checkable rows (mType -1) or as rows with
 * one action button whose label and callback code depend on mType. The second constructor's type
 * goes into isSelect, which only matters in checkable mode, where it decides whether the
 * sold-count and profit lines appear. Each bind stores the row position in the item view's tag so
 * the shared row listener can look the bean up again in mList. The action button reports through
 * OnGoodsShopItemClick, which must be registered before any button is tapped. Prices show as
 * points, cash or both, with the integer digits enlarged by a span.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.LiveGoodsBean;

public class LiveGoodsAdapter extends RefreshAdapter<LiveGoodsBean> {

    /**
     * -1 selects checkable mode; 0, 1 and 2 select the button layouts in setData. setType does not
     * notify, so rows already shown change only after a rebind.
     */
    private int mType = -1;
    private View.OnClickListener mOnClickListener;
    /**
     * Stays -1 with the one-argument constructor, which hides the sold and profit lines in
     * checkable mode.
     */
    private int isSelect = -1;
    private OnGoodsShopItemClick shopItemClick;

    public LiveGoodsAdapter(Context context) {
        super(context);

        // Uses the position that setData put in the row's tag; a view not yet bound has no tag and
        // is ignored.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }

    /**
     * isSelect 2 shows the sold count and, when is_push is not 0, a profit line; 1 shows both
     * lines unconditionally; any other value hides both.
     */
    public LiveGoodsAdapter(Context context, int type) {
        super(context);
        isSelect = type;
        mOnClickListener = v -> {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * notifyItemRemoved alone would leave later rows with their old tags and the positions
     * captured by the button lambdas; notifyDataSetChanged rebinds them to their new indexes.
     * position must be a valid index or List.remove throws.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    class Vh extends RecyclerView.ViewHolder {
        ImageView img_goods;
        ImageView img_check;
        TextView tv_name;
        TextView tv_price;
        TextView tv_integer;
        TextView tv_button;
        TextView tv_volume;
        TextView tv_profit;
        TextView tv_goodsType;


        public Vh(View itemView) {
            super(itemView);
            img_goods = (ImageView) itemView.findViewById(R.id.img_goods);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_integer = (TextView) itemView.findViewById(R.id.tv_integer);
            tv_button = (TextView) itemView.findViewById(R.id.tv_button);
            tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
            tv_profit = (TextView) itemView.findViewById(R.id.tv_profit);
            tv_goodsType = (TextView) itemView.findViewById(R.id.tv_goodsType);
            // Height is a third of the screen width minus 20dp and 10px, e.g. on a 1080px screen
            // where dp2px(20) returns 60: (1080 - 70) / 3 = 336 by integer division. The cast
            // requires RelativeLayout params on the image.
            RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) img_goods.getLayoutParams();
            vp.height = (SystemUtils.getScreenWidth(mContext) - (DpUtil.dp2px(10 * 2) + 10)) / 3;//计算出本来图片的大小
            img_goods.setLayoutParams(vp);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveGoodsBean bean, int position) {
            // Checkable mode: the check image's selected state mirrors bean.isCheck, so changing
            // isCheck and rebinding updates the mark.
            if (mType == -1) {
                tv_button.setVisibility(View.GONE);
                img_check.setVisibility(View.VISIBLE);
                img_check.setSelected(bean.isCheck);
                if (isSelect == 2) {
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_profit.setVisibility(View.VISIBLE);
                    tv_volume.setText("已售：" + bean.sales_volume);
                    if (bean.is_push == 0) {
                        tv_profit.setVisibility(View.GONE);
                    } else {
                        tv_profit.setVisibility(View.VISIBLE);
                        tv_profit.setText("云仓，利润:" + bean.sharemoney);
                    }
                } else if (isSelect == 1) {
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_profit.setVisibility(View.VISIBLE);
                    tv_volume.setText("已售：" + bean.sales_volume);
                    tv_profit.setText("利润：" + bean.sharemoney);
                } else {
                    tv_volume.setVisibility(View.GONE);
                    tv_profit.setVisibility(View.GONE);
                }
            } else {
                tv_button.setVisibility(View.VISIBLE);
                img_check.setVisibility(View.GONE);
                // Codes sent to the callback: 2 for case 0, 4 or 1 for case 1 depending on
                // is_push, and 3 for case 2. Each lambda captures bean and position from this
                // bind.
                switch (mType) {
                    case 0:
                        tv_button.setText("上架");
                        tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(2,bean,position));
                        tv_goodsType.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (bean.is_push == 1) {
                            tv_button.setText("移除");
                            tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(4,bean,position));
                        } else {
                            tv_button.setText("下架");
                            tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(1,bean,position));
                        }
                        // Reset on each bind because holders are reused; here the type label
                        // appears exactly when is_push is not 0.
                        if (bean.is_push == 0) {
                            tv_goodsType.setVisibility(View.GONE);
                        } else {
                            tv_goodsType.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        tv_button.setVisibility(View.GONE);
                        tv_button.setText("购买");
                        tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(3,bean,position));
                        tv_goodsType.setVisibility(View.GONE);
                        break;
                }

            }
            // Refreshed on every bind because a recycled view may have shown another position.
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.img, img_goods);
            tv_name.setText(bean.product_name);

            // integral and price must be numeric strings, since Double.parseDouble throws on null
            // or other text. When neither is positive, including both zero, the cash-only branch
            // runs.
            if (Double.parseDouble(bean.integral)>0 && Double.parseDouble(bean.price)>0){
                tv_price.setVisibility(View.VISIBLE);
                tv_integer.setVisibility(View.VISIBLE);
                String s = bean.integral;
                String str2 = s;
                // Drops the last three characters whenever ".00" occurs, e.g. "12.00" becomes
                // "12"; "12.50" is kept.
                if (s.contains(".00")){
                    str2 = s.substring(0, s.length() - 3);
                }
                String str1 = str2+"白积分"+" + ";
                tv_integer.setText(moneyText3(str1));
                String str = "¥"+bean.price;
                tv_price.setText(moneyText(str));
            }else if (Double.parseDouble(bean.integral) > 0){
                tv_price.setVisibility(View.GONE);
                tv_integer.setVisibility(View.VISIBLE);
                String s = bean.integral;
                String str2 = s;
                if (s.contains(".00")){
                    str2 = s.substring(0, s.length() - 3);
                }
                String str1 = str2+"白积分";
                tv_integer.setText(moneyText3(str1));
            }else {
                tv_price.setVisibility(View.VISIBLE);
                tv_integer.setVisibility(View.GONE);
                String str = "¥"+bean.price;
                tv_price.setText(moneyText(str));
            }
        }
    }

    public interface OnGoodsShopItemClick{
        public void onGoodsShopItemClick(int type, LiveGoodsBean liveGoodsBean, int position);
    }

    public void setOnGoodsShopItemOnClick(OnGoodsShopItemClick onClick){
        this.shopItemClick = onClick;
    }

    /**
     * Enlarges the text between the leading currency sign and the first dot to 14dp: for "¥12.50"
     * the dot is at index 3, so "12" is enlarged. Without a dot, nothing is enlarged.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(money);
        if (money.contains(".")) {
            int index = money.indexOf(".");
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Starts at index 0 because there is no currency sign; the span ends at the first dot,
     * otherwise at the first 积, otherwise at the end, e.g. "12白积分 + " enlarges "12".
     */
    private CharSequence moneyText3(String money) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(money);
        //判断是否能找到“.”
        if (money.contains(".")) {
            //找到“.”的起始位置
            int index = money.indexOf(".");
            //设置SpannableString
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else if (money.contains("积")){
            int index = money.indexOf("积");
            //设置SpannableString
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            //设置SpannableString
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
