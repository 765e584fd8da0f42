/*
 * Shows the goods of a live session as rows with image, name, price, a struck-through original
 * price, stock, sales count and a badge. The data list, inflater, context and item listener are
 * inherited from RefreshAdapter. A tap on a whole row goes through one shared listener that reads
 * the position tag and reports the bean to mOnItemClickListener. A tap on the image instead starts
 * an activity by intent action, passing the product id and the session id given to the
 * constructor.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.R;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.glide.ImgLoader;

public class LiveShoppingGoodsAdapter extends RefreshAdapter<LiveGoodsShoppingBean> {
    private View.OnClickListener mOnClickListener;

    /**
     * sencendId is kept in sence_id and sent as the "liveId" extra on every image tap.
     */
    public LiveShoppingGoodsAdapter(Context context,String sencendId) {
        super(context);
        sence_id=sencendId;
        // One listener instance serves all rows; a row without a tag is ignored, and with no item
        // listener set the tap does nothing.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_goods_shopping, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        RoundedImageView rimg;
        TextView tv_name;
        TextView tv_price;
        TextView tv_stock;
        TextView tv_volume;
        TextView tv_recommend;
        TextView tv_original;

        public Vh(View itemView) {
            super(itemView);
            rimg = (RoundedImageView) itemView.findViewById(R.id.rimg);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_stock = (TextView) itemView.findViewById(R.id.tv_stock);
            tv_recommend = (TextView) itemView.findViewById(R.id.tv_recommend);
            tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
            tv_original = (TextView) itemView.findViewById(R.id.tv_original);
            // Attached once when the holder is created, because the listener only needs the tag
            // that each bind refreshes.
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(final LiveGoodsShoppingBean shoppingBean, int position) {
            itemView.setTag(position);

            // A new listener is made on every bind so that it captures the bean now shown. A
            // recycled holder then opens the current row's product, not the product it showed
            // before.
            rimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setAction("com.taishihui.tsh.live.goods.details");
                    intent.putExtra("productId",shoppingBean.product_id);
                    intent.putExtra("liveId",sence_id);
                    mContext.startActivity(intent);
                }
            });

            ImgLoader.display(mContext, shoppingBean.img, rimg);
            tv_name.setText(shoppingBean.product_name);
            // The price string is shown as received, after "¥ ", with no formatting.
            tv_price.setText("¥ " + shoppingBean.price);

            // The original price shows only when market_selling parses to a number above zero; for
            // example "0.00" or null hides it. setFlags replaces every paint flag with
            // strike-through plus anti-alias.
            if (shoppingBean.market_selling != null && Double.valueOf(shoppingBean.market_selling) > 0) {
                tv_original.setVisibility(View.VISIBLE);
                tv_original.setText("¥ " + shoppingBean.market_selling);
                tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                tv_original.setVisibility(View.GONE);
            }

            // A stock count above zero shows the in-stock label; a null, zero or negative count
            // shows the out-of-stock label.
            if (shoppingBean.current_cnt != null && Double.valueOf(shoppingBean.current_cnt) > 0) {
                tv_stock.setText("有货");
            } else {
                tv_stock.setText("无货");
            }

            // The sales text is only written when volume is above zero and is cleared otherwise.
            if (shoppingBean.sales_volume != null && Double.valueOf(shoppingBean.sales_volume) > 0) {
                tv_volume.setText("销量" + shoppingBean.sales_volume);
            } else {
                tv_volume.setText("");
            }

            // A recommended item gets the recommend background and text. Otherwise the badge
            // switches to the type background and shows product_code, or is hidden when the code
            // is null. The background is set on both branches because a recycled holder may keep
            // the other style.
            if (shoppingBean.is_recommend == 1) {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_recommend);
                tv_recommend.setText("推荐");
                tv_recommend.setVisibility(View.VISIBLE);
            } else {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_type);
                if (shoppingBean.product_code != null){
                    tv_recommend.setText(shoppingBean.product_code);
                    tv_recommend.setVisibility(View.VISIBLE);
                }else {
                    tv_recommend.setVisibility(View.GONE);
                }
            }
        }
    }

    private String sence_id;
}
