/*
 * Backs a picture-upload grid where each entry is a Map with "type", "path", "url" and "name"
 * keys. While there are fewer than maxNum pictures, a "+" cell follows the last one. Tapping "+"
 * tells the listener how many slots are free; close buttons delete entries. replaceData updates an
 * entry's type and url by name, which switches its progress overlay. The list passed in is kept
 * and changed in place, so the caller and the adapter share it.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelbelia.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsUploadAdapter extends RecyclerView.Adapter<GoodsUploadAdapter.MyViewHolder> {

    private Context mContext;
    private List<Map> mImgList;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    /**
     * ADDPIC has the same value as TYPE_CAMERA, the view type of the "+" cell.
     */
    public static final int ADDPIC = TYPE_CAMERA;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /**
     * Upper limit on pictures; once reached, the "+" cell is no longer counted as a row.
     */
    private int maxNum;

    public void setonAddPicClickListener(onAddPicClickListener listener) {
        mOnAddPicClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener l) {
        mItemLongClickListener = l;
    }

    public GoodsUploadAdapter(Context context, List<Map> imgs , int num) {
        mContext = context;
        mImgList = imgs;
        maxNum =num;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_upload, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.img.setImageResource(R.mipmap.ic_add_img);
            // Passes the remaining capacity, e.g. maxNum 9 with 4 pictures asks for up to 5; the
            // listener must be set before the "+" cell is tapped.
            holder.img.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick(maxNum-mImgList.size()));
            holder.close.setVisibility(View.INVISIBLE);
        } else {
            Map m = mImgList.get(position);
            // The "type" value must be an Integer; 1 hides the progress overlay and any other
            // value shows it.
            int type = (int) m.get("type");
            if ( type==1){
                //隐藏进度条
                holder.rl_progress.setVisibility(View.GONE);
            }else {
                //显示进度条
                holder.rl_progress.setVisibility(View.VISIBLE);
            }

            holder.close.setVisibility(View.VISIBLE);
            //删除position位置的数据
            holder.close.setOnClickListener(v -> {
                // Reads the position at click time rather than the bound one, because earlier
                // deletions can shift this row after it was bound.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && mImgList.size() > adapterPosition) {
                    // delete also brings the "+" cell back when the list was full.
                    delete(adapterPosition);
                }
            });

            // A non-empty "path" wins, otherwise the "url" value is loaded; "path" must never be
            // null, and "url" must be non-null whenever "path" is empty, because toString is
            // called on them.
            String url = m.get("path").toString();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext)
                        .load(url).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存经过缩放等变换后的图像
                        .into(holder.img);
            }else {
                url = m.get("url").toString();
                Glide.with(mContext)
                        .load(url).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存经过缩放等变换后的图像
                        .into(holder.img);
            }


            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    // The position comes from getAdapterPosition at press time and can be
                    // NO_POSITION while the row is changing.
                    final int pos = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, pos, v);
                    return true;
                });
            }



        }
    }

    public List<Map> getData(){
        // A null list yields a new empty list that is not stored, so adding to it does not change
        // the adapter.
        return mImgList ==null ? new ArrayList<>() :mImgList;
    }

    @Override
    public int getItemCount() {
        // Below the limit one extra row holds the "+" cell: 4 of 9 pictures give 5 rows, 9 of 9
        // give 9.
        if (mImgList.size()<maxNum){
            return mImgList.size() + 1;
        }else {
            return  mImgList.size();
        }

    }

    public void add(List<Map> list) {
        for (Map m:list) {
            mImgList.add(m);
        }
        notifyDataSetChanged();
    }

    public void add(Map m) {
        mImgList.add(m);
        notifyDataSetChanged();
    }

    /**
     * Updates only the first entry whose name matches; every entry scanned up to the match needs a
     * "name" key, and no match leaves the list unchanged.
     */
    public void replaceData(String name,int type ,String url){
        int pos=0;
        for (Map map : mImgList) {
            if (name.equals(map.get("name").toString())) {
                mImgList.get(pos).put("type",type);
                mImgList.get(pos).put("url",url);
                notifyItemRangeChanged(pos, 1);
                break;
            }
            pos++;
        }
    }

    public void delete(int pos) {
        mImgList.remove(pos);
        notifyItemRemoved(pos);
        // A full list showed no "+" cell; the removal brings it back after the last picture.
        if (mImgList.size() == maxNum - 1) {
            notifyItemInserted(mImgList.size());
        }
        // Rebinds the rows from pos onward so shifted entries show their new data.
        notifyItemRangeChanged(pos,mImgList.size());
    }




    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * 判断是否展示 +号
     */
    private boolean isShowAddItem(int position) {
        // The "+" cell sits right after the last picture; position equals size only when
        // getItemCount has added that row.
        int size = mImgList.size() == 0 ? 0 : mImgList.size();
        return position == size;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView close;
        RelativeLayout rl_progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            close = (ImageView) itemView.findViewById(R.id.close);
            rl_progress = (RelativeLayout) itemView.findViewById(R.id.rl_progress);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick(int num);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);

    }
}
