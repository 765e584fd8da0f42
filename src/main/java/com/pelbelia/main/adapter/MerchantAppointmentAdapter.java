/*
 * Lists appointment records as one card per entry, where card position equals list index. Each
 * card shows the time, avatar and name. It then switches its texts and the call button's
 * visibility between a user-side and a shop-side form based on is_shop, and colors a status label
 * from state. Clicks on a whole card go through one shared listener to the inherited item
 * listener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MerchantAppointmentBean;

public class MerchantAppointmentAdapter extends RefreshAdapter<MerchantAppointmentBean> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public MerchantAppointmentAdapter(Context context) {
        super(context);
        mContext = context;
        // Shared by every card; the list position comes from the tag that setData writes.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_appointment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }


    class Vh extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tv_num;
        TextView tv_desc;
        TextView tv_state;
        RoundedImageView img;
        TextView tv_call;
        TextView tv_name;

        public Vh(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_state = itemView.findViewById(R.id.tv_state);
            img = itemView.findViewById(R.id.img);
            tv_call = itemView.findViewById(R.id.tv_call);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(mOnClickListener);


        }

        void setData(MerchantAppointmentBean bean, int position) {
            itemView.setTag(position);
            tv_time.setText("预约时间："+bean.subscribe_time);
            // If the avatar fails to load, the bundled default image is shown.
            ImgLoader.displayWithError(mContext, bean.avatar,img, R.mipmap.ic_default);
            tv_name.setText(bean.user_nicename);
            // When is_shop is 0, the card shows the shop address and a view-shop button in every
            // state. Any other value shows head count and remarks, with the contact button visible
            // only while the appointment is pending.
            if (bean.is_shop == 0) {//用户预约
                tv_call.setText("查看商家");
                tv_num.setText(bean.user_nicename);
                tv_desc.setText(bean.shop_address);
                // A state of 1 means completed and 0 means pending, and any other value is shown
                // as cancelled.
                if (bean.state == 1) {
                    tv_state.setText("已完成");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    tv_call.setVisibility(View.VISIBLE);
                }else if (bean.state == 0) {
                    tv_state.setText("预约中");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_fa6));
                    tv_call.setVisibility(View.VISIBLE);
                }else {
                    tv_state.setText("预约取消");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    tv_call.setVisibility(View.VISIBLE);
                }

            } else {
                tv_call.setText("联系用户");
                tv_num.setText("人数："+bean.number_people+"位");
                tv_desc.setText("备注："+bean.remarks);
                // On the shop side, completed and cancelled appointments hide the contact button,
                // so only state 0 keeps it visible.
                if (bean.state == 1) {
                    tv_state.setText("已完成");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    tv_call.setVisibility(View.GONE);
                }else if (bean.state == 0) {
                    tv_state.setText("预约中");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_fa6));
                    tv_call.setVisibility(View.VISIBLE);
                }else {
                    tv_state.setText("预约取消");
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    tv_call.setVisibility(View.GONE);
                }
            }

        }


    }


}
