/*
 * Binds shop card rows for a RefreshAdapter list, with the layout picked by a mode fixed at
 * construction. Mode 2 shows cards the user bought, with a used or expired stamp. Mode 3 shows the
 * commission earned and a struck-through original price. Any other mode shows a purchasable card
 * with its action button. One click listener is shared by every row: each bind stores the row's
 * position as the view tag, so the listener can look up the bean in mList and pass it to
 * mOnItemClickListener. Prices are shown after a trailing ".0" or ".00" is trimmed.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopCardBean;

public class ShopCardAdapter extends RefreshAdapter<ShopCardBean> {

    /**
     * Display mode, set once in the constructor; setData branches on 2, 3 or any other value.
     */
    private int mType;
    private View.OnClickListener mOnClickListener;

    public ShopCardAdapter(Context context, int type) {
        super(context);
        mType = type;
        // Built once and attached to every holder, so it cannot capture a position; it reads the
        // Integer tag written by setData instead, and ignores a view that has not been bound yet
        // (null tag).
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_o2o_shop_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img_state;
        TextView tv_cardName;
        TextView tv_time;
        TextView tv_money;
        TextView tv_btn;
        RelativeLayout rl_root;
        TextView tv_shareMoney;
        TextView tv_market_price;
        TextView tv_shopName;

        public Vh(View itemView) {
            super(itemView);
            tv_cardName = itemView.findViewById(R.id.tv_cardName);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_btn = itemView.findViewById(R.id.tv_btn);
            img_state = itemView.findViewById(R.id.img_state);
            rl_root = itemView.findViewById(R.id.rl_root);
            tv_shareMoney = itemView.findViewById(R.id.tv_shareMoney);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            tv_shopName = itemView.findViewById(R.id.tv_shopName);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(ShopCardBean bean, int position) {
            // Rewritten on every bind because holders are reused for other positions, and the
            // shared click listener depends on this tag.
            itemView.setTag(position);
            tv_cardName.setText(bean.vip_name);
            if (bean.is_long_term==1) {
                tv_time.setText("长期有效");
            } else {
                // Cards that are not long-term need both start_time and end_time, since both are
                // concatenated into the validity text.
                tv_time.setText("有效期：".concat(bean.start_time.concat(" 至 ").concat(bean.end_time)));
            }
            tv_money.setText(showPrice(bean.price));
            // Hidden first and shown again only in mode 2, so each bind starts from a known
            // visibility.
            tv_shopName.setVisibility(View.GONE);
            if (mType == 2) {
                //我买的
                tv_btn.setVisibility(View.GONE);
                tv_market_price.setVisibility(View.GONE);
                tv_shopName.setVisibility(View.VISIBLE);
                tv_shopName.setText(bean.shop_name);
                // A type other than 0, 1 or 2 matches no case and leaves img_state as the previous
                // bind of this holder set it.
                switch (bean.type) {
                    case 0:
                        //未使用
                        img_state.setVisibility(View.GONE);
                        break;
                    case 1:
                        //已使用

                        img_state.setVisibility(View.VISIBLE);
                        img_state.setImageResource(R.mipmap.ic_o2o_shop_card_use);
                        break;
                    case 2:
                        //已逾期
                        img_state.setVisibility(View.VISIBLE);
                        img_state.setImageResource(R.mipmap.ic_o2o_shop_card_over);
                        break;
                }
            } else if (mType == 3) {
                //我的赚
                tv_btn.setVisibility(View.GONE);
                tv_shareMoney.setVisibility(View.VISIBLE);
                // Builds the commission label around sharemoney, which is concatenated directly
                // and so must be non-null.
                tv_shareMoney.setText("佣金".concat(bean.sharemoney).concat("元"));
                tv_market_price.setVisibility(View.VISIBLE);

                //显示原价格
                tv_market_price.setText("¥" + bean.purchase_price);
                // setFlags replaces all existing paint flags, so anti-aliasing is passed again
                // together with strike-through.
                tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
            } else {
                //卡卷 显示原价
                tv_btn.setVisibility(View.VISIBLE);
                img_state.setVisibility(View.GONE);
                tv_market_price.setVisibility(View.VISIBLE);

                //显示原价格
                tv_market_price.setText("¥" + bean.purchase_price);
                tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
            }
        }
    }

    /**
     * 去掉末尾的多个0
     *
     * @param price
     * @return
     */
    private String showPrice(String price) {
        // price must be non-null; a value without a decimal point is already in display form.
        if (!price.contains(".")) {
            return price;
        }
        // Takes the text from the first dot to the end. For example, "12.00" gives ".00" and
        // returns "12", and "12.0" returns "12". "12.50" and "12.000" match neither case and are
        // returned unchanged.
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
