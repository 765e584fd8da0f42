/*
 * Shows a fixed list of SettingBean rows, each with a name and a right-hand text, and reports taps
 * to an optional listener. The version and cache-size strings are given at construction.
 * setCacheString only replaces the stored cache text, and a row changes only when it is bound
 * again, so the caller has to notify the adapter after calling it.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.SettingBean;

import java.util.List;

/**
 * Settings rows; the check-update row (id 16) shows the version and the clear-cache row (id 18)
 * the cache size.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Vh> {

    /**
     * Kept as given rather than copied; if the caller changes the list's size, it has to notify
     * the adapter.
     */
    private List<SettingBean> mList;
    private LayoutInflater mInflater;
    private String mVersionString;
    private String mCacheString;
    private OnItemClickListener<SettingBean> mOnItemClickListener;

    public SettingAdapter(Context context, List<SettingBean> list, String version, String cacheSize) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mVersionString = version;
        mCacheString = cacheSize;
    }

    public void setOnItemClickListener(OnItemClickListener<SettingBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setCacheString(String cacheString) {
        mCacheString = cacheString;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        final SettingBean bean = mList.get(position);
        final int pos = position;
        vh.mName.setText(bean.getName());
        // Only ids 16 and 18 get a value. Every other row is set to empty text explicitly, so a
        // recycled holder never keeps the version or cache text of a row it showed before.
        if (bean.getId() == 16) {
            vh.mText.setText(mVersionString);
        } else if (bean.getId() == 18) {
            vh.mText.setText(mCacheString);
        } else {
            vh.mText.setText("");
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // taps; the position passed is the one captured when the row was bound.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mText;

        Vh(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            mText = itemView.findViewById(R.id.text);
        }
    }
}
