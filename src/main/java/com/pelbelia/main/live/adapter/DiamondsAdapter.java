/*
 * Turns each DiamondsBean of mList into an item_diamonds row. onBindViewHolder passes the bean to
 * Vh.setData, which loads the picture through ImgLoader, fills name and price, and reports taps to
 * the adapter's mOnItemClickListener if one is set.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.DiamondsBean;

/**
 * Goods of the diamond / happy-delivery zone: picture, name, price and points; a tap opens the good.
 */
public class DiamondsAdapter extends RefreshAdapter<DiamondsBean> {

    public DiamondsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_diamonds, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img_goods;
        TextView tv_name;
        TextView tv_price;

        public Vh(View itemView) {
            super(itemView);
            img_goods = (ImageView) itemView.findViewById(R.id.img_goods);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }

        void setData(final DiamondsBean bean, final int position) {
            ImgLoader.display(mContext, bean.pic_url, img_goods);
            tv_name.setText(bean.product_name);
            // Price and points share one text, e.g. price 9.9 and integral 20 give "¥9.9  20白积分"
            // with two spaces between; a null value shows as "null".
            tv_price.setText("¥".concat(String.valueOf(bean.price)).concat("  ").concat(String.valueOf(bean.integral)).concat("白积分"));
            // Taps pass the bound bean and its position; with no listener set, a tap does nothing.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
        }
    }
}
