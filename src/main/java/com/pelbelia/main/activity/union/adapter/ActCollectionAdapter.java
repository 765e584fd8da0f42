/*
 * Shows a list of collected activity items, binding each ActCollectionBean into an
 * item_my_act_collection row through the Vh holder. Each row stores its adapter position as the
 * view tag at bind time. The shared click and long-click listeners read that tag back, look the
 * bean up in mList and pass it to mOnItemClickListener, which is inherited from RefreshAdapter.
 * removeData drops a row and then refreshes the list so that the stored positions stay in step
 * with mList.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActCollectionBean;

/**
 * 收藏的活动
 */

public class ActCollectionAdapter extends RefreshAdapter<ActCollectionBean> {

    private Context mContext;

    public ActCollectionAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_my_act_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Vh vh1 = (Vh) vh;
        vh1.setData(mList.get(position), position);
    }

    /**
     * The holder looks up its views once. Both listeners are adapter-wide lambdas, so the only
     * thing that tells rows apart is the tag written in setData.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img;

        TextView tv_expire, tv_distance, tv_name, tv_type, tv_price, tv_market_price;

        public Vh(View itemView) {
            super(itemView);
            img = (RoundedImageView) itemView.findViewById(R.id.img);
            tv_expire = (TextView) itemView.findViewById(R.id.tv_expire);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_market_price = (TextView) itemView.findViewById(R.id.tv_market_price);

            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnLongClickListener(mOnLongClickListener);
        }

        private void setData(ActCollectionBean bean, int position) {
            // The tag must be rewritten on every bind because a recycled holder still carries the
            // position of the row it showed before.
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.pic_url, img);
            tv_name.setText(bean.product_name);
            tv_type.setText(bean.management_name);
            // Prices are the raw strings with "¥" in front, so a price of "39.9" reads "¥39.9";
            // price and market_selling must not be null, because String.concat throws on a null
            // argument.
            tv_price.setText("¥".concat(bean.price));
            tv_market_price.setText("¥".concat(bean.market_selling));
            // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing,
            // so the market price is always crossed out.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_distance.setText(bean.distance);

            // Only an expire value of 1 shows the expired label; any other value hides it, which
            // also resets a recycled holder.
            if (bean.expire == 1) {
                tv_expire.setVisibility(View.VISIBLE);
            } else {
                tv_expire.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A row with no tag is ignored; otherwise the tag is the position that setData wrote.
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

    private View.OnLongClickListener mOnLongClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return false;
        }
        int position = (int) tag;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemLongClick(mList.get(position), position);
            return true;
        }
        // Returning false when no listener took the long press leaves it unconsumed, so the
        // view's own long-click handling still runs.
        return false;
    };

    /**
     * notifyItemRemoved animates the removal, and notifyDataSetChanged then rebinds the remaining
     * rows so their tags match the shifted indices; for example, after removing position 2, the
     * row that was at 3 gets tag 2.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
}
