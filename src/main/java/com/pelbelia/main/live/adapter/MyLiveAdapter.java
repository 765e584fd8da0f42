/*
 * Binds the inherited list of MyLiveBean rows into RecyclerView items, each showing a cover, start
 * day and time, name, viewer count and a status badge. Taps on the cover or on the delete area go,
 * with the row bean and its position, to the callback given to setMyAnchorOnItemClick, which must
 * be set before any row is tapped. The anchorId from construction is checked against the current
 * user's id so the delete area shows only on that user's own state-2 rows. removeData drops a row
 * and rebinds the rest.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.MyLiveBean;

/**
 * 我的直播Adapter
 */
public class MyLiveAdapter extends RefreshAdapter<MyLiveBean> {

    private Context mContext;
    /**
     * Id of the anchor whose list is shown; it is compared on every bind, so it must not be null.
     */
    private String anchorId;

    public MyLiveAdapter(Context context,String id) {
        super(context);
        mContext=context;
        anchorId=id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_my_live, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class Vh extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_day;
        TextView tv_name;
        View view;
        View v_line;
        RoundedImageView img;
        TextView tv_status;
        ImageView img_status;
        LinearLayout ll_status;
        LinearLayout ll_delete;
        TextView tv_lookNum;


        public Vh(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_name = itemView.findViewById(R.id.tv_name);
            view = itemView.findViewById(R.id.view);
            v_line = itemView.findViewById(R.id.v_line);
            img = itemView.findViewById(R.id.img);
            tv_status = itemView.findViewById(R.id.tv_status);
            img_status = itemView.findViewById(R.id.img_status);
            ll_status = itemView.findViewById(R.id.ll_status);
            ll_delete = itemView.findViewById(R.id.ll_delete);
            tv_lookNum = itemView.findViewById(R.id.tv_lookNum);
        }

        void setData(final MyLiveBean bean,int pos) {
            // Type 0 marks a cover tap and type 1 a delete tap; the callback field is read at tap
            // time, so a later setMyAnchorOnItemClick still takes effect.
            img.setOnClickListener(v -> onMyLiveOnItemClick.OnMyLiveOnItemClick(0,bean,pos));

            ll_delete.setOnClickListener(v -> onMyLiveOnItemClick.OnMyLiveOnItemClick(1,bean,pos));

            ImgLoader.display(mContext,bean.scene_room_img,img);

            // The start time is split at spaces: a value "A B" puts A in tv_day and B in tv_time;
            // with no space both views keep whatever text the recycled holder showed before.
            String[] ss=bean.scene_begin_time.split(" ");
            if (ss.length>1){
                tv_time.setText(ss[1]);
                tv_day.setText(ss[0]);
            }
            tv_name.setText(bean.scene_room_name);
            // States 0 and 1 share the same styling and differ only in label; any other value, not
            // just 2, gets the replay styling.
            if (bean.scene_state==0){
                view.setBackgroundResource(R.drawable.bg_ring_1);
                ll_status.setBackgroundResource(R.drawable.bg_radius_90_ffe);
                img_status.setBackgroundResource(R.mipmap.ic_liveing);
                tv_status.setText("直播预告");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_f7));
            }else if (bean.scene_state==1){
                view.setBackgroundResource(R.drawable.bg_ring_1);
                ll_status.setBackgroundResource(R.drawable.bg_radius_90_ffe);
                img_status.setBackgroundResource(R.mipmap.ic_liveing);
                tv_status.setText("直播中");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_f7));
            }else{
                view.setBackgroundResource(R.drawable.bg_ring_2);
                ll_status.setBackgroundResource(R.drawable.bg_radius_90_2d);
                img_status.setBackgroundResource(R.mipmap.ic_live_back);
                tv_status.setText("回放");
                tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            tv_lookNum.setText(bean.line_number.concat("人观看"));

            // Hides the divider under the last row; the else branch is needed because a recycled
            // holder may still carry GONE from an earlier last position.
            if (pos==getItemCount()-1){
                v_line.setVisibility(View.GONE);
            }else{
                v_line.setVisibility(View.VISIBLE);
            }

            // The delete area shows only when the viewed anchor is the signed-in user and the row
            // is state 2; every other row hides it explicitly for the same recycling reason.
            if (anchorId.equals(CommonAppConfig.getInstance().getUid())
                    && bean.scene_state==2){
                ll_delete.setVisibility(View.VISIBLE);
            }else{
                ll_delete.setVisibility(View.GONE);
            }
        }
    }

    private OnMyLiveOnItemClick onMyLiveOnItemClick;

    public interface OnMyLiveOnItemClick {
        void  OnMyLiveOnItemClick(int type, MyLiveBean bean, int position);
    }

    public void setMyAnchorOnItemClick(OnMyLiveOnItemClick onClick){
        onMyLiveOnItemClick=onClick;
    }

    /**
     * Position must be inside the list. The full notifyDataSetChanged after notifyItemRemoved
     * rebinds every row, so the positions captured in click listeners and the hidden last-row
     * divider match the shortened list.
     */
    public void removeData(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

}
