/*
 * Binds merchant rows from MainHomeCityBean. The constructor builds one click listener that all
 * rows share. Each bind writes the row's position into the item view's tag, and the listener reads
 * the tag back to find the bean and call mOnItemClickListener. The tag is the only link between a
 * row view and its data, so every bind must refresh it.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MainHomeCityBean;

/**
 * The merchants of one category; a row tap goes to the item click listener.
 */
public class MerchantListAdapter extends RefreshAdapter<MainHomeCityBean> {

    /**
     * Created once and shared by all rows, instead of a new listener per bind.
     */
    private View.OnClickListener mOnClickListener;

    public MerchantListAdapter(Context context) {
        super(context);
        mOnClickListener = v -> {
            Object tag = v.getTag();
            // The tag is null until the row's first bind, and the item listener is optional;
            // either case ignores the tap.
            if (tag != null && mOnItemClickListener != null) {
                int position = (int) tag;
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_name, tv_type, tv_distance, tv_address, tv_desc;

        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            // Attached once when the holder is created; rebinding only changes the tag.
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(MainHomeCityBean bean, int position) {
            // A recycled holder gets its new position here, so a later tap resolves to the right
            // bean.
            itemView.setTag(position);
            ImgLoader.displayWithError(mContext, bean.shop_picture, img, R.mipmap.ic_default);
            tv_name.setText(bean.shop_name);
            tv_type.setText(bean.management_name);
            tv_distance.setText(bean.distance);
            tv_address.setText(bean.shop_address);
            // A null or empty remark shows the fallback text.
            tv_desc.setText(TextUtils.isEmpty(bean.remark) ? "该商家还没有添加简介哦" : bean.remark);
        }
    }
}
