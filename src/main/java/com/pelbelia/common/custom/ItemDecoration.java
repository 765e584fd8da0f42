/*
 * A RecyclerView decoration that leaves gaps between items and can paint them. The constructor
 * turns dp into pixels. getItemOffsets spreads the horizontal gap across the columns and sets the
 * vertical gap by row. onDraw fills the band above each child and the strip to its right with the
 * colour, unless only offsets are wanted.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps of the given dp between the items of a list or grid, drawn in the colour unless only the
 * offsets are wanted.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mHorizontal;
    private int mVertical;
    private boolean mDrawBorderTopAndBottom;
    private boolean mOnlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, float horizontalDp, float verticalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5
        // px.
        mHorizontal = (int) (horizontalDp * density + 0.5f);
        mVertical = (int) (verticalDp * density + 0.5f);
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    /**
     * Also leaves a gap above the first row and below the last one.
     */
    public void setDrawBorderTopAndBottom(boolean drawBorderTopAndBottom) {
        mDrawBorderTopAndBottom = drawBorderTopAndBottom;
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        mOnlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // Any other layout manager, or none, counts as one column.
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        // Taken from the adapter position, so every row is assumed to fill all spans.
        int column = position % spanCount;
        // Each column gives up mHorizontal * (span - 1) / span in total. With 3 columns and 30 px,
        // the column offsets are 0/20, 10/10 and 20/0, so every gap between neighbours is 30 px.
        outRect.left = column * mHorizontal / spanCount;
        outRect.right = mHorizontal - (column + 1) * mHorizontal / spanCount;
        outRect.top = position < spanCount && !mDrawBorderTopAndBottom ? 0 : mVertical;
        // The last row starts at count minus the items in it, e.g. 7 items in 3 columns: 7 % 3 =
        // 1, so the row starts at position 6. With 6 items it starts at 3.
        boolean lastRow = position >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.bottom = lastRow && mDrawBorderTopAndBottom ? mVertical : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOnlySetItemOffsetsButNoDraw) {
            return;
        }
        // Goes over the attached children only, not every adapter item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The band spans the gap above the child and reaches mHorizontal past both of its
            // sides, so it also fills the corners.
            c.drawRect(child.getLeft() - mHorizontal, child.getTop() - mVertical, child.getRight() + mHorizontal,
                    child.getTop(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mHorizontal, child.getBottom(), mPaint);
        }
    }
}
