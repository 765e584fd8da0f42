/*
 * A ViewFlipper that shows the given views one at a time and changes view every three seconds.
 * setViews replaces all children and gives each one a click listener that reports its index.
 * Flipping runs only when there is more than one view.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A ticker that rolls its views up one after another every three seconds.
 */
public class UpRollView extends ViewFlipper {

    private OnItemClickListener mListener;

    public UpRollView(Context context) {
        this(context, null);
    }

    public UpRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // The stock animations slide the new view in from the left and the old one out to the
        // right.
        setInAnimation(context, android.R.anim.slide_in_left);
        setOutAnimation(context, android.R.anim.slide_out_right);
    }

    public void setViews(List<View> views) {
        // Stops the old cycle before the children are swapped.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // A final copy of the index, so each listener keeps its own position.
            final int position = i;
            final View view = views.get(i);
            // Replaces any click listener the caller set on the view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, view);
                    }
                }
            });
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
