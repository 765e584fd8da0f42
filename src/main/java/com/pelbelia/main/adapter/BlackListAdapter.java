/*
 * Shows a removable user list behind a fixed, empty header row, so adapter position 0 is the
 * header and list item i sits at position i + 1. Each row's remove button carries its bean as a
 * view tag, and one shared click listener forwards that bean to the ActionListener; the click
 * itself changes nothing. removeItem deletes the row and refreshes the later rows' dividers
 * through a payload bind.
 */
package com.pelbelia.main.adapter;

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
import com.pelbelia.main.bean.BlackListBean;

import java.util.List;

public class BlackListAdapter extends RefreshAdapter<BlackListBean> {

    private static final int HEAD = -1;

    private ActionListener mActionListener;
    /**
     * Shared by every row; it reads the tag set in setData, so a click with no tag or no listener
     * set does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object != null && mActionListener != null) {
                mActionListener.onItemRemoved((BlackListBean) object);
            }
        }
    };

    public BlackListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            return new HeadVh(mInflater.inflate(R.layout.item_empty_head, parent, false));
        }
        return new Vh(mInflater.inflate(R.layout.item_list_black, parent, false));
    }

    /**
     * Holds all binding; the header is skipped and item rows read mList at position - 1 to undo
     * the header offset.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        if (vh instanceof Vh) {
            Object payload = payloads.size() > 0 ? payloads.get(0) : null;
            ((Vh) vh).setData(mList.get(position - 1), position, payload);
        }
    }

    /**
     * Left empty because the payload overload above does the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;//因为有一个头部
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }


    /**
     * Finds the first user whose id equals toUid by linear search and removes it; an empty toUid
     * or no match leaves the list untouched.
     */
    public void removeItem(String toUid) {
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        int index = -1;
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (toUid.equals(mList.get(i).getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < mList.size()) {
            mList.remove(index);
            notifyItemRemoved(index + 1);//因为有一个头部
            // Rebinds rows from the removed slot onward with a non-null payload, so setData only
            // updates their dividers. Example: removing the first of three users notifies removal
            // at position 1 and a range change from position 1.
            notifyItemRangeChanged(index + 1, getItemCount(), "payload");
        }
    }

    public interface ActionListener {
        void onItemRemoved(BlackListBean blackListBean);
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        TextView mTime;
        View mLine;
        View mBtnRemove;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            mName = (TextView) itemView.findViewById(R.id.name);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mLine = itemView.findViewById(R.id.line);
            mBtnRemove = itemView.findViewById(R.id.btn_remove);
            mBtnRemove.setOnClickListener(mOnClickListener);
        }

        /**
         * A non-null payload skips avatar, name and time, updating only the tag and the divider.
         */
        void setData(BlackListBean bean, int position, Object payload) {
            mBtnRemove.setTag(bean);
            if (payload == null) {
                ImgLoader.display(mContext, bean.getAvatarThumb(), mAvatar);
                mName.setText(bean.getUserNiceName());
                mTime.setText(bean.getAddTime());
            }
            // With the header offset, the last user sits at position mList.size(); e.g. with 3
            // users, position 3 hides its divider while positions 1 and 2 show it.
            if (position == mList.size()) {
                if (mLine.getVisibility() == View.VISIBLE) {
                    mLine.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mLine.getVisibility() != View.VISIBLE) {
                    mLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class HeadVh extends RecyclerView.ViewHolder {
        public HeadVh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only position 0 gets HEAD, the -1 type that onCreateViewHolder maps to the empty head
     * layout; every other position is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        }
        return 0;
    }
}
