/*
 * A vertical column of index rows that turns a touch or drag into a row position. The touch's Y
 * share of the view's height picks the row, so each row is taken to have the same height. The
 * listener hears a position only when it differs from the last one reported in the same gesture.
 */
package com.pelbelia.common.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A column of index letters; touching or sliding over one reports its position.
 */
public class IndexView extends LinearLayout {

    private OnSelectionListener mListener;
    /**
     * -1 means no row reported yet in the current gesture.
     */
    private int mLastPosition = -1;

    public IndexView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelection(OnSelectionListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getChildCount();
        if (count == 0 || getHeight() == 0) {
            // With no rows or no height the event is not consumed, so it passes to the parent.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The reset lets the next touch report the same row again.
            mLastPosition = -1;
            return true;
        }
        // E.g. height 260, 26 rows, y 135: 135 / 260 * 26 = 13.5, so row 13.
        int position = (int) (event.getY() / getHeight() * count);
        // Clamps drags above or below the view to the first or last row.
        position = Math.max(0, Math.min(count - 1, position));
        if (position != mLastPosition && mListener != null) {
            mLastPosition = position;
            mListener.onSelection(position);
        }
        return true;
    }

    public interface OnSelectionListener {
        void onSelection(int position);
    }
}
