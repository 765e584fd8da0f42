/*
 * Shows recommended members in a vertical list followed by one footer row whose text reports
 * either loading or end of data. The caller owns the list passed in and the public isEnd flag. The
 * footer reads isEnd only when it is bound, so the flag should be set before refreshing. Each
 * member row shows avatar, name, recommendation count, member level and a masked phone number, and
 * binds fresh listeners for dialling and for the item callback.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class MyRecommendAdapter extends  RecyclerView.Adapter<MyRecommendAdapter.Vh> {

    private List<RecommendInfoModel> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    /**
     * Read by the footer on bind: true shows the no-more-data text, and false shows the loading
     * text.
     */
    public boolean isEnd = false;
    public int type = 0;

    public MyRecommendAdapter(Context context,List<RecommendInfoModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_recommend, parent, false);
            return new Vh(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot, parent, false);
            return new Vh(view, viewType);
        }

    }

    @Override
    public void onBindViewHolder(final Vh vh, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            final RecommendInfoModel model = mList.get(position);
            vh.setData(model);
            // Listeners are set on each bind so they capture the model shown now, not one from an
            // earlier bind of this recycled holder.
            vh.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the full number filled in and does not
                    // place the call; the row shows only the masked form.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + model.mobile));
                    mContext.startActivity(intent);
                }
            });
            vh.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(v, model);
                    }
                }
            });
        } else {
            if (isEnd) {
                vh.tv.setText("没有更多数据了");
            } else {
                vh.tv.setText("加载中...");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no footer. Otherwise the footer adds one row, so an
        // empty list still shows it.
        return mList == null ? 0 : mList.size() + 1;
    }

    class Vh extends RecyclerView.ViewHolder {

        RelativeLayout rl_item;
        RoundedImageView rimg_head;
        ImageView img_memberType;
        TextView tv_name;
        TextView tv_recommendNum;
        TextView tv_time;
        TextView tv_phone;
        TextView tv_memberType;

        TextView tv;

        /**
         * Only the views for the given type are looked up, so the other type's fields stay null in
         * this holder.
         */
        public Vh(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                rl_item = itemView.findViewById(R.id.rl_item);
                rimg_head = itemView.findViewById(R.id.rimg_head);
                img_memberType = itemView.findViewById(R.id.img_memberType);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_recommendNum = itemView.findViewById(R.id.tv_recommendNum);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_phone = itemView.findViewById(R.id.tv_phone);
                tv_memberType = itemView.findViewById(R.id.tv_memberType);

            } else {
                tv = itemView.findViewById(R.id.tv);
            }
        }

        void setData(RecommendInfoModel model) {

            ImgLoader.display(mContext, model.avatar, rimg_head);
            tv_name.setText(model.user_nicename);
            tv_recommendNum.setText("推广："+model.recommend);
            // Maps isvip 0 to 3 onto label text, icon and background; any other value leaves the
            // holder's previous values in place.
            switch (model.isvip) {
                case 0:
                    tv_memberType.setText("普通会员");
                    img_memberType.setImageResource(R.mipmap.ic_vip0);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_0);
                    break;
                case 1:
                    tv_memberType.setText("VIP");
                    img_memberType.setImageResource(R.mipmap.ic_vip1);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_1);
                    break;
                case 2:
                    tv_memberType.setText("服务商");
                    img_memberType.setImageResource(R.mipmap.ic_vip3);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_3);
                    break;
                case 3:
                    tv_memberType.setText("合伙人");
                    img_memberType.setImageResource(R.mipmap.ic_vip2);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_2);
                    break;
            }
            tv_time.setText(model.vipupdatetime);
            // Keeps the first three and last four characters, so 12345678901 becomes 123****8901.
            // mobile must be non-null and at least four characters long, or substring throws.
            tv_phone.setText(model.mobile.substring(0,3)+"****"+model.mobile.substring(model.mobile.length() -4 ));

        }


    }

    // 设置监听事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // 监听事件的接口
    public interface OnItemClickListener {
        void onItemClicked(View view, RecommendInfoModel mRecommendInfoModel);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with an empty list, that is position 0.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }
}
