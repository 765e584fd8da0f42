/*
 * Binds each AddressListBean of the inherited mList into an item_address row. onCreateViewHolder
 * inflates a row, and onBindViewHolder hands the bean at that position to Vh.setData, which fills
 * the texts and wires three listeners. Row taps and long presses go to the adapter's
 * mOnItemClickListener, while the edit button starts the edit screen directly from mContext.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.AddressListBean;
import com.pelbelia.main.live.goods.AddressActivity;

/**
 * The user's delivery addresses. A tap picks a row, a long press offers delete / set default, and
 * the edit button opens AddressActivity with the row as its "Address".
 */
public class AddressAdapter extends RefreshAdapter<AddressListBean> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        TextView tv_default;
        TextView tv_edit;

        public Vh(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_default = (TextView) itemView.findViewById(R.id.tv_default);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
        }

        void setData(final AddressListBean bean, final int position) {
            tv_name.setText(bean.name);
            tv_phone.setText(bean.mobile);
            // Joins province, city, district and street with single spaces, e.g. A, B, C and D
            // give "A B C D"; String.valueOf turns a null part into the text "null" instead of
            // throwing.
            tv_address.setText(String.valueOf(bean.province_name).concat(" ").concat(String.valueOf(bean.city_name))
                    .concat(" ").concat(String.valueOf(bean.district_name)).concat(" ").concat(String.valueOf(bean.address)));
            // Only is_default 1 shows the default tag; any other value hides it with GONE, so it
            // takes no space.
            tv_default.setVisibility(bean.is_default == 1 ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
            // Returning true consumes the long press, so the tap listener does not also fire when
            // the finger lifts.
            itemView.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(bean, position);
                }
                return true;
            });
            tv_edit.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, AddressActivity.class);
                // The whole bean travels as a Parcelable under "Address" and is rebuilt on the
                // other side through AddressListBean.CREATOR.
                intent.putExtra("Address", bean);
                mContext.startActivity(intent);
            });
        }
    }
}
