/*
 * Shows shop photos in square image views loaded through ImgLoader, and clears each image when its
 * holder is recycled. Taps do not go through RefreshAdapter's item listener. They go to the
 * OnShopPhotoItemClickListener registered by the method of the same name, which receives the
 * tapped view and its position.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopImgBean;

public class ShopPhotoAdapter extends RefreshAdapter<ShopImgBean> {

    private Context mContext;
    private OnShopPhotoItemClickListener mOnClickListener;

    public ShopPhotoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_shop_photo, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        SquareImageView img;
        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
        void setData(ShopImgBean bean, int position) {
            // A new click listener is set on each bind so that it captures the current position.
            // mOnClickListener must be registered before any tap, since it is called without a
            // null check.
            img.setOnClickListener(v -> mOnClickListener.onTypeItemClick(img, position));
            ImgLoader.display(mContext, bean.pic_url, img);
        }

        /**
         * Called from onViewRecycled so that ImgLoader clears img before the holder is bound to
         * another photo.
         */
        void recycle() {
            ImgLoader.clear(mContext, img);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder vh) {
        ((Vh) vh).recycle();
    }

    /**
     * Stores the single photo tap handler; a later call replaces the earlier one.
     */
    public void OnShopPhotoItemClickListener(OnShopPhotoItemClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnShopPhotoItemClickListener {
        void onTypeItemClick(SquareImageView img, int position);

    }
}
