/*
 * Lays out child views in horizontal rows stacked vertically, wrapping to a new row when the
 * current row would exceed a given pixel width or column limit, and optionally stopping after a
 * row limit. init(maxWidth) must run first to clear children, reset the counters and create the
 * first row. refresh() then asks GetItemCount and GetView for each item and places it, reporting
 * the row it lands in through the Add callback.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 满了就换行继续添加
 */
public class NewLineLayout extends LinearLayout {

    /**
     * The row currently being filled; it is null until init(), so init() has to come before
     * refresh().
     */
    private LinearLayout ll_end;
    private int mMaxWidth = 0;
    private int mRows = 0;
    /**
     * Zero or below means no limit, since every check also requires the value to be above zero.
     */
    private int mMaxRows = -1;//最多可以添加几行
    private int mColumn = 0;
    private int mMaxColumn = -1;//每行最多几个

    private GetItemCount mGetItemCount;
    private GetView mGetView;
    private Context mContext;
    private Add mAdd;


    public NewLineLayout(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);
    }

    public NewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
    }

    public NewLineLayout setMaxRows(int maxRows) {
        mMaxRows = maxRows;
        return this;
    }

    public NewLineLayout setMaxColumn(int maxColumn) {
        mMaxColumn = maxColumn;
        return this;
    }

    public NewLineLayout init(int maxWidth) {
        removeAllViews();
        mMaxWidth = maxWidth;
        mRows = 0;
        mColumn = 0;
        ll_end = new LinearLayout(getContext());
        ll_end.setOrientation(HORIZONTAL);
        addView(ll_end);
        return this;
    }

    /**
     * Once the row limit is reached, further views are silently ignored.
     */
    private NewLineLayout add(View view, int position) {
        if (view == null) {
            return this;
        }
        if (mMaxRows > 0 && mRows >= mMaxRows) {
            return this;
        }
        // The callback can fire twice for one view: once with the current row and again with the
        // new row if the view wraps.
        if (mAdd != null) {
            mAdd.add(view, position, mRows);
        }
        ll_end.addView(view);
        // Measuring with 0 specs (UNSPECIFIED) makes the row report its natural content width.
        ll_end.measure(0, 0);
        // With maxWidth 300, a row at 250 px plus an 80 px view measures 330, so the view wraps;
        // with mMaxColumn 3, a fourth view sees mColumn 3 and wraps too.
        if (ll_end.getMeasuredWidth() <= mMaxWidth && !(mMaxColumn > 0 && mColumn >= mMaxColumn)) {
            mColumn++;
            return this;
        }
        mRows++;
        mColumn = 0;
        ll_end.removeView(view);
        // If this wrap used up the last allowed row, the view stays detached and is dropped.
        if (mMaxRows > 0 && mRows >= mMaxRows) {
            return this;
        }
        ll_end = new LinearLayout(getContext());
        ll_end.setOrientation(HORIZONTAL);
        addView(ll_end);
        if (mAdd != null) {
            mAdd.add(view, position, mRows);
        }
        ll_end.addView(view);
        mColumn++;
        return this;
    }

    /**
     * Children are not cleared here, so calling refresh() twice without init() adds every item
     * again.
     */
    public NewLineLayout refresh() {
        if (mGetItemCount == null || mGetView == null) {
            return this;
        }
        int count = mGetItemCount.getItemCount();
        for (int i = 0; i < count; i++) {
            add(mGetView.getView(mContext, i), i);
        }
        return this;
    }

    public void setGetItemCount(GetItemCount getItemCount) {
        mGetItemCount = getItemCount;
    }

    public void setGetView(GetView getView) {
        mGetView = getView;
    }

    public void setAdd(Add add) {
        mAdd = add;
    }

    public interface GetItemCount {
        int getItemCount();
    }

    public interface GetView {
        View getView(Context context, int position);
    }

    public interface Add {
        void add(View view, int index, int row);
    }

}
