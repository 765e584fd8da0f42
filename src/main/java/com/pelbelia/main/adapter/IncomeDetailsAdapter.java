/*
 * Lists detail rows from a list the caller owns, followed by one footer row. Only the reference is
 * kept, so the caller adds pages to that list and notifies the adapter. The public isEnd decides
 * whether the footer reads as loading or as end of data; type is not read anywhere in this
 * adapter.
 */
package com.pelbelia.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.IncomeDetailsBean;

import java.util.List;

/**
 * Detail rows with a trailing footer that shows loading or end-of-data depending on isEnd.
 */
public class IncomeDetailsAdapter extends RecyclerView.Adapter<IncomeDetailsAdapter.Vh> {

    /**
     * Row kinds returned by getItemViewType; only the last position is a footer.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;
    private List<IncomeDetailsBean.DetailsData> mList;
    /**
     * The caller sets this once no more pages exist, and the footer text changes only when the
     * footer is rebound.
     */
    public boolean isEnd = false;
    /**
     * 1 balance, 2 points; set by the screen when its tab changes.
     */
    public int type = 1;

    public IncomeDetailsAdapter(List<IncomeDetailsBean.DetailsData> list) {
        mList = list;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NORMAL_VIEW) {
            return new Vh(inflater.inflate(R.layout.item_income, parent, false), viewType);
        }
        return new Vh(inflater.inflate(R.layout.view_foot, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            IncomeDetailsBean.DetailsData data = mList.get(position);
            vh.mName.setText(data.action);
            vh.mTime.setText(data.addtime);
            vh.mMoney.setText(data.money);
        } else {
            vh.tv.setText(isEnd ? "没有更多数据了" : "加载中...");
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. For example, 3 details give 4 items with the footer at
        // position 3, and an empty list gives a single footer. A null list shows nothing, not even
        // the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so details occupy positions 0 to size minus 1.
        return position == getItemCount() - 1 ? FOOT_VIEW : NORMAL_VIEW;
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mMoney;
        TextView tv;

        Vh(View itemView, int viewType) {
            super(itemView);
            // Only the views of this holder's kind are looked up and the others stay null, so
            // onBindViewHolder must branch on the same view type.
            if (viewType == NORMAL_VIEW) {
                mName = itemView.findViewById(R.id.name);
                mTime = itemView.findViewById(R.id.time);
                mMoney = itemView.findViewById(R.id.money);
            } else {
                tv = itemView.findViewById(R.id.tv);
            }
        }
    }
}
