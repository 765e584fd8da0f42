/*
 * Binds rows of a shop's own cards for management, showing the name, validity, trimmed price and a
 * status button whose text and colours follow the review state and the shelf flag. The row and its
 * button share one click listener, and both carry the bound position as a tag. The listener tells
 * them apart by view type, sending row taps to onItemClick and button taps to onItemLongClick of
 * mOnItemClickListener. The sold count and the rejection reason are hidden on every bind, and are
 * shown only for approved and rejected cards respectively.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FocusedUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopCardManageBean;

public class ShopCardManageAdapter extends RefreshAdapter<ShopCardManageBean> {

    private View.OnClickListener mOnClickListener;

    public ShopCardManageAdapter(Context context) {
        super(context);

        // The instanceof check separates the two targets: tv_btn is a TextView while the inflated
        // row root is not. A button tap is therefore reported through onItemLongClick rather than
        // through a separate callback.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                if (v instanceof TextView) {
                    mOnItemClickListener.onItemLongClick(mList.get(position), position);
                } else {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_shop_card_manage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_cardName;
        TextView tv_time;
        TextView tv_money;
        TextView tv_btn;
        RelativeLayout rl_root;
        TextView tv_reason;
        TextView tv_num;

        public Vh(View itemView) {
            super(itemView);
            tv_cardName = itemView.findViewById(R.id.tv_cardName);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_btn = itemView.findViewById(R.id.tv_btn);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_reason = itemView.findViewById(R.id.tv_reason);
            tv_num = itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(mOnClickListener);
            // Same listener as the row; only the view type tells the two apart in the lambda.
            tv_btn.setOnClickListener(mOnClickListener);
        }

        void setData(ShopCardManageBean bean, int position) {
            itemView.setTag(position);
            // Both tagged views must carry the position, or the listener returns early on a null
            // tag.
            tv_btn.setTag(position);
            tv_cardName.setText(bean.vip_name);
            // Reset before the state switch so a recycled holder does not keep a reason or a sold
            // count from an earlier bean.
            tv_reason.setVisibility(View.GONE);
            if (bean.is_long_term == 1) {
                //长期有效
                tv_time.setText("长期有效");
            } else {
                //有期有效
                tv_time.setText("有效期：".concat(bean.start_time.concat(" 至 ").concat(bean.end_time)));
            }
            tv_money.setText(showPrice(bean.price));
            tv_num.setVisibility(View.GONE);
            FocusedUtil.buttonFill(tv_btn);
            // States are 0 for under review (grey text on white), 1 for approved and 2 for
            // rejected. Any other value leaves tv_btn's text and colours as the previous bind left
            // them.
            switch (bean.state) {
                case 0:
                    //审核中
                    tv_btn.setText("审核中");
                    tv_btn.setTextColor(ViewUtil.getColor(mContext, R.color.color_99));

                    ViewUtil.setDrawable(tv_btn, DpUtil.dp2px(3), ViewUtil.getColor(mContext, R.color.white));
                    break;
                // For approved cards, is_sell picks the action. A value of 1 means the card is
                // listed, so the button offers delisting in white on color_d1. Otherwise it offers
                // listing, with the colours reversed. The sold count appears only in this state.
                case 1:
                    //审核通过
                    if (bean.is_sell == 1) {
                        //已上架
                        tv_btn.setText("下架");
                        tv_btn.setTextColor(ViewUtil.getColor(mContext, R.color.white));

                        ViewUtil.setDrawable(tv_btn, DpUtil.dp2px(3), ViewUtil.getColor(mContext, R.color.color_d1));
                    } else {
                        tv_btn.setText("上架");
                        tv_btn.setTextColor(ViewUtil.getColor(mContext, R.color.color_d1));

                        ViewUtil.setDrawable(tv_btn, DpUtil.dp2px(3), ViewUtil.getColor(mContext, R.color.white));
                    }
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText("已售" + bean.order_sum);
                    break;
                case 2:
                    //审核失败
                    tv_btn.setText("审核失败");
                    tv_btn.setTextColor(ViewUtil.getColor(mContext, R.color.white));
                    ViewUtil.setDrawable(tv_btn, DpUtil.dp2px(3), ViewUtil.getColor(mContext, R.color.color_99));
                    // The rejection reason is shown only in state 2, and it is hidden again on the
                    // next bind.
                    tv_reason.setVisibility(View.VISIBLE);
                    tv_reason.setText(bean.reason);
                    break;
            }
        }
    }

    /**
     * 去掉末尾的多个0
     * @param price
     * @return
     */
    private String showPrice(String price) {
        if (!price.contains(".")) {
            return price;
        }

        // Takes the text from the first dot to the end. For example, "8.00" returns "8" and "8.0"
        // returns "8", while "8.05" matches neither case and is returned as is.
        String substring = price.substring(price.indexOf("."), price.length());
        //只有一个0时  去掉
        if (substring.equals(".0")) {
            return price.substring(0, price.length() - 2);
        }
        //两个0时  去掉
        if (substring.equals(".00")) {
            return price.substring(0, price.length() - 3);
        }
        return price;
    }
}
