/*
 * Runs the same picture-upload grid logic as GoodsUploadAdapter, but with its own listener
 * interfaces, onAddPicClickListener2 and OnItemLongClickListener2. Entries are Maps holding
 * "type", "path", "url" and "name", and a "+" cell follows them while fewer than maxNum exist. The
 * adapter holds and edits the caller's list directly, so additions, deletions and replaceData
 * updates are visible to the caller.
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

public class GoodsUploadAdapter2 extends RecyclerView.Adapter<GoodsUploadAdapter2.MyViewHolder> {

    private Context mContext;
    private List<Map> mImgList;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int ADDPIC = TYPE_CAMERA;
    private onAddPicClickListener2 mOnAddPicClickListener;
    private OnItemLongClickListener2 mItemLongClickListener;
    /**
     * Maximum picture count; with that many entries no "+" cell is shown.
     */
    private int maxNum;

    public void setonAddPicClickListener2(onAddPicClickListener2 listener) {
        mOnAddPicClickListener = listener;
    }

    public void setItemLongClickListener2(OnItemLongClickListener2 l) {
        mItemLongClickListener = l;
    }

    public GoodsUploadAdapter2(Context context, List<Map> imgs , int num) {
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
            // Hands the listener the free slot count, e.g. 9 - 7 = 2; the listener has to be set
            // before the "+" cell is tapped.
            holder.img.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick2(maxNum-mImgList.size()));
            holder.close.setVisibility(View.INVISIBLE);
        } else {
            Map m = mImgList.get(position);
            // The cast needs an Integer under "type"; the value 1 hides the progress overlay and
            // anything else shows it.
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
                // The live adapter position is used because removals move rows after this listener
                // was attached; NO_POSITION or an index beyond the list is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && mImgList.size() > adapterPosition) {
                    delete(adapterPosition);
                }
            });

            // Prefers the "path" value and falls back to "url" only when it is empty; "path" must
            // be non-null, and "url" too when it is used.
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
                    // pos may be NO_POSITION if the row is mid-change when pressed.
                    final int pos = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick2(holder, pos, v);
                    return true;
                });
            }



        }
    }

    public List<Map> getData(){
        return mImgList ==null ? new ArrayList<>() :mImgList;
    }

    @Override
    public int getItemCount() {
        // One row is added for "+" below the limit: 0 of 6 pictures gives 1 row, 6 of 6 gives 6.
        if (mImgList.size()<maxNum){
            return mImgList.size() + 1;
        }else {
            return  mImgList.size();
        }

    }

    /**
     * Both add methods append and then call notifyDataSetChanged, which also shows or drops the
     * "+" row to match the new count.
     */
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
     * Edits the first entry with a matching name in place; for example, setting type 1 with the
     * uploaded url hides that cell's overlay. No match does nothing.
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
        // Rebinds rows from pos onward so moved entries show their new data.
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
        // The check reduces to position == size, so "+" appears at index size only when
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

    public interface onAddPicClickListener2 {
        void onAddPicClick2(int num);
    }

    public interface OnItemLongClickListener2 {
        void onItemLongClick2(RecyclerView.ViewHolder holder, int position, View v);

    }
}
