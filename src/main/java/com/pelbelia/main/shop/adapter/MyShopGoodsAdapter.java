/*
 * Lists the shop's goods in a RecyclerView using the list, inflater, context and item listener
 * inherited from RefreshAdapter. mType, set through setType and -1 until then, decides in
 * Vh.setData what each row's button, stock line, hint and badge show. Row taps reach
 * mOnClickListener through the position tag set on itemView, while button taps call
 * OnGoodsShopItemClick with an action code and the bean and position captured at bind time. With
 * mType -1 no switch case matches, so the button stays visible with no new text or listener.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.LiveGoodsBean;

/**
 * 店铺 商品列表
 */
public class MyShopGoodsAdapter extends RefreshAdapter<LiveGoodsBean> {

    /**
     * Receives button taps; it is called without a null check, so it must be set before a button
     * can be tapped.
     */
    private OnGoodsShopItemClick shopItemClick;
    private int mType = -1;

    /**
     * The tag is null until setData has run for the row; the bean is read from mList at tap time
     * using that stored position.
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

    public MyShopGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_my_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Vh vh = (Vh) holder;
        LiveGoodsBean bean = mList.get(position);
        vh.setData(bean, position);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public interface OnGoodsShopItemClick {
        void onGoodsShopItemClick(int type, LiveGoodsBean bean, int i);
    }

    /**
     * The full refresh after the removal notice rebinds later rows, so their itemView tags and the
     * positions captured in button lambdas match the shifted list.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    //商品按钮的点击监听
    public void setOnGoodsShopItemOnClick(OnGoodsShopItemClick click) {
        shopItemClick = click;
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img_goods;
        TextView tv_name, tv_price, tv_button, tv_volume, tv_goodsType, tv_hint;

        public Vh(View itemView) {
            super(itemView);

            img_goods = (RoundedImageView) itemView.findViewById(R.id.img_goods);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_button = (TextView) itemView.findViewById(R.id.tv_button);
            tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
            tv_goodsType = (TextView) itemView.findViewById(R.id.tv_goodsType);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);

            //----------------设置动态的高度---手机宽度 减去  两边间距20  再减去 中间的间距10 除3------------------
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_goods.getLayoutParams();
            // Row image height is a third of the screen width minus 20dp plus 10px; for example,
            // with a 1080px screen at density 3 it is (1080 - (60 + 10)) / 3 = 336px.
            params.height = (SystemUtils.getScreenWidth(mContext) - (DpUtil.dp2px(20) + 10)) / 3;
            img_goods.setLayoutParams(params);

            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveGoodsBean bean, int position) {
            // Holders are recycled, so visibility is reset on every bind before the type-specific
            // cases change it.
            tv_button.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
            tv_volume.setVisibility(View.GONE);
            // Type 0 offers listing the item (action 2), type 1 offers removing (action 3) or
            // delisting (action 1) depending on is_push, and type 2 shows the audit state instead
            // of a button.
            switch (mType) {
                case 0:
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_volume.setText("库存：" + bean.current_cnt);
                    tv_button.setText("上架商品");
                    // The lambda captures bean and position at bind time, so it relies on rows
                    // being rebound after the list changes.
                    tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(2, bean, position));
                    tv_goodsType.setVisibility(View.GONE);
                    break;
                case 1:
                    if (bean.is_push == 1) {
                        tv_button.setText("移除商品");
                        tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(3, bean, position));
                    } else {
                        tv_button.setText("下架商品");
                        tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(1, bean, position));
                    }

                    tv_volume.setVisibility(View.VISIBLE);
                    tv_volume.setText("库存： " + bean.current_cnt);
                    // The type badge shows only in type 1 and only when is_push is not 0.
                    if (bean.is_push == 0) {
                        tv_goodsType.setVisibility(View.GONE);
                    } else {
                        tv_goodsType.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    tv_hint.setVisibility(View.VISIBLE);
                    tv_button.setVisibility(View.GONE);
                    tv_volume.setVisibility(View.GONE);
                    tv_goodsType.setVisibility(View.GONE);
                    // Status 0 shows the pending hint in white, status 2 shows the failure hint
                    // plus a prompt in the stock line, and any other status hides the hint.
                    switch (bean.audit_status) {
                        //审核中
                        case 0:
                            tv_hint.setText("审核中");
                            tv_hint.setTextColor(mContext.getResources().getColor(R.color.white));
                            break;
                        case 2:
                            tv_hint.setText("审核失败");
                            tv_hint.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                            tv_volume.setVisibility(View.VISIBLE);
                            tv_volume.setText("商品审核失败！点击查看");
                            break;
                        default:
                            tv_hint.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }

            // Sets the position that mOnClickListener reads back on a row tap.
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.img, img_goods);
            tv_name.setText(bean.product_name);
            tv_price.setText(moneyText("¥" + bean.price));
        }
    }

    /**
     * Enlarges to 20dp the digits between the currency sign and the dot; "¥35.50" has its dot at
     * 3, so "35" is enlarged. A price without a dot gets no span.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        if (money.contains(".")) {
            int p1 = money.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(20, true), 1, p1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
