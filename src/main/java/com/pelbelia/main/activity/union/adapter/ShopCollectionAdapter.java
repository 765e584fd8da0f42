/*
 * Lists collected shops with their picture, name, address and distance, and hides the two price
 * fields the item layout also holds. Each row gets the same click and long-click listeners.
 * setData tags the item view with its position, and both listeners use that tag to fetch the bean
 * from mList and pass it to mOnItemClickListener. removeData drops one entry and refreshes the
 * list.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopCollectionBean;

public class ShopCollectionAdapter extends RefreshAdapter<ShopCollectionBean> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    public ShopCollectionAdapter(Context context) {
        super(context);
        mContext = context;
        // Untagged views are ignored, so a click before the first bind does nothing.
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
        // Reports the long press as handled only when a listener has received it.
        mOnLongClickListener = v -> {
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
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_my_act_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position),position);
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img;
        TextView tv_expire;
        TextView tv_distance;
        TextView tv_name;
        TextView tv_type;
        TextView tv_price;
        TextView tv_market_price;

        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_expire = itemView.findViewById(R.id.tv_expire);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_market_price = itemView.findViewById(R.id.tv_market_price);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnLongClickListener(mOnLongClickListener);
        }

        private void setData(ShopCollectionBean bean, int position) {
            itemView.setTag(position);
            // Shows ic_default when the shop picture cannot be loaded.
            ImgLoader.displayWithError(mContext, bean.shop_picture, img, R.mipmap.ic_default);

            tv_name.setText(bean.shop_name);
            tv_type.setText(bean.shop_address);
            // Collected shops carry no price, so both price views are hidden on every bind.
            tv_price.setVisibility(View.GONE);
            tv_market_price.setVisibility(View.GONE);

            // juli is shown exactly as delivered, with no formatting.
            tv_distance.setText(bean.juli);
        }
    }


    /**
     * position must be a valid index into mList. notifyItemRemoved animates the removal, and
     * notifyDataSetChanged then rebinds every row, which also rewrites the position tags of the
     * rows that moved up.
     */
    public void removeData(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
}
