/*
 * Holds the rows in one list. CommonRefreshView replaces that list with refreshData for page 1 and
 * extends it with insertList for later pages. Subclasses bind the rows and use canClick to
 * throttle item clicks.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.pelbelia.common.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the lists that CommonRefreshView pages: it holds the rows and the click listener.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    protected OnItemClickListener<T> mOnItemClickListener;
    private long mLastClickTime;

    public RefreshAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        // Returns the live list, not a copy; changing it directly needs a notify call before the
        // view updates.
        return mList;
    }

    /**
     * Replaces the rows with the first page.
     */
    public void refreshData(List<T> list) {
        mList.clear();
        // A null page leaves the list empty.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page.
     */
    public void insertList(List<T> list) {
        // Nothing to insert means no notify call.
        if (list == null || list.size() == 0) {
            return;
        }
        int p = mList.size();
        mList.addAll(list);
        // Rows are announced from the old end: with 20 rows and a 10-row page, positions 20 to 29
        // are inserted.
        notifyItemRangeInserted(p, list.size());
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * False for a second click within 300 ms.
     */
    protected boolean canClick() {
        long curTime = System.currentTimeMillis();
        // The whole adapter shares one mark, so a click on any row within 300 ms of the last
        // accepted one is refused.
        if (curTime - mLastClickTime < 300) {
            return false;
        }
        mLastClickTime = curTime;
        return true;
    }
}
