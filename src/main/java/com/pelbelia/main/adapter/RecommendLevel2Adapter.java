/*
 * Shows a list of RecommendInfoModel rows followed by one footer row that reports either loading
 * or the end of the data. getItemCount adds one slot for the footer, getItemViewType marks the
 * last slot as the footer, and onCreateViewHolder and Vh choose the layout and the views by that
 * type. mLevel is fixed at construction and decides each row's background and whether img can be
 * shown. The public isEnd flag picks the footer text on the next bind, and row taps go, with their
 * model, to the listener set through setOnItemClickListener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.model.RecommendInfoModel;

import java.util.List;

public class RecommendLevel2Adapter extends RecyclerView.Adapter<RecommendLevel2Adapter.Vh>{
    private Context mContext;
    private List<RecommendInfoModel> mList;
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    /**
     * Set once in the constructor; level 3 gets its own row background and never shows img.
     */
    private int mLevel;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read only when the footer is bound, so after changing it the footer must be rebound, for
     * example by a notify call, before its text changes.
     */
    public boolean isEnd = false;
    public int type = 0;

    public RecommendLevel2Adapter(Context mContext, List<RecommendInfoModel> mList, int mLevel) {
        this.mContext =mContext;
        this.mList = mList;
        this.mLevel = mLevel;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == NORMAL_VIEW){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_recommend_2, parent, false);
        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot, parent, false);
        }
        return new Vh(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        // Only positions before the footer reach mList.get, so position is always a valid list
        // index here.
        if(getItemViewType(position) == NORMAL_VIEW){
            RecommendInfoModel recommendInfoModel = mList.get(position);
            holder.setData(recommendInfoModel);
            // A new listener is set on every bind, so a recycled row reports the model it now
            // shows rather than the one it first held.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(v, recommendInfoModel);
                    }
                }
            });
        }else {
            // The footer shows the end-of-data text when isEnd is true and the loading text
            // otherwise.
            if (isEnd){
                holder.tv.setText("没有更多数据了");
            }else {
                holder.tv.setText("加载中...");
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer: 5 models give a count of 6 with the footer at position
        // 5, and an empty list still shows the footer alone; only a null list shows nothing.
        return mList == null ? 0: mList.size()+1;
    }


    class Vh extends RecyclerView.ViewHolder{
        RelativeLayout rl_item;
        RoundedImageView rimg_head;
        ImageView img_memberType,img;
        TextView tv_name, tv_recommendNum,tv_time,tv_phone,tv_memberType,tv;

        public Vh(View itemView,int viewType) {
            super(itemView);
            // The footer layout has only tv, so the view type decides which fields are looked up
            // and the rest stay null.
            if (viewType == NORMAL_VIEW){
                rl_item = itemView.findViewById(R.id.rl_item);
                rimg_head = itemView.findViewById(R.id.rimg_head);
                img_memberType = itemView.findViewById(R.id.img_memberType);
                img = itemView.findViewById(R.id.img);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_recommendNum = itemView.findViewById(R.id.tv_recommendNum);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_phone = itemView.findViewById(R.id.tv_phone);
                tv_memberType = itemView.findViewById(R.id.tv_memberType);
                // The background is set once per holder, which works because mLevel does not
                // change after construction.
                if (mLevel == 3){
                    rl_item.setBackgroundResource(R.drawable.bg_radius_5_ff);
                }else {
                    rl_item.setBackgroundResource(R.drawable.bg_radius_5_f8);
                }


            }else if (viewType == FOOT_VIEW){
                tv = itemView.findViewById(R.id.tv);

            }


        }

        void setData(RecommendInfoModel recommendInfoModel){
            ImgLoader.display(mContext, recommendInfoModel.avatar, rimg_head);
            tv_name.setText(recommendInfoModel.user_nicename);
            tv_recommendNum.setText("推广："+recommendInfoModel.recommend);

            // Below level 3, img appears only when recommend is at least 1, so 0 hides it and 2
            // shows it.
            if (mLevel==3){
                img.setVisibility(View.GONE);
            }else {
                if (recommendInfoModel.recommend<1){
                    img.setVisibility(View.GONE);
                }else {
                    img.setVisibility(View.VISIBLE);
                }
            }

            // A value outside 0 to 3 matches no case, so a recycled holder keeps the member text,
            // icon and background of the row it showed before.
            switch (recommendInfoModel.isvip){
                case 0:
                    tv_memberType.setText("普通会员");
                    img_memberType.setImageResource(R.mipmap.ic_vip0);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_0);
                    break;
                case 1:
                    tv_memberType.setText("VIP");
                    img_memberType.setImageResource(R.mipmap.ic_vip1);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_1);
                    break;
                case 2:
                    tv_memberType.setText("服务商");
                    img_memberType.setImageResource(R.mipmap.ic_vip3);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_3);
                    break;
                case 3:
                    tv_memberType.setText("合伙人");
                    img_memberType.setImageResource(R.mipmap.ic_vip2);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_2);
                    break;
            }
            tv_time.setText(recommendInfoModel.vipupdatetime);
            // Keeps the first three and last four characters and masks the middle, so
            // "12345678901" becomes "123****8901"; mobile must be non-null and at least four
            // characters long.
            tv_phone.setText(recommendInfoModel.mobile.substring(0, 3) + "****" + recommendInfoModel.mobile.substring(recommendInfoModel.mobile.length() - 4));

        }
    }

    public interface OnItemClickListener{
        void onItemClicked(View view, RecommendInfoModel recommendInfoModel);
    }

    public void setOnItemClickListener(OnItemClickListener mListener){
        this.mOnItemClickListener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Measured against getItemCount, so the footer stays last as the list grows.
        if(position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }
}
