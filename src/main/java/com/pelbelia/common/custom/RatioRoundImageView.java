/*
 * A RoundedImageView whose measured height follows its drawable's aspect ratio at the width it is
 * offered. Without a drawable, or one with no intrinsic width, it measures as usual.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A rounded image whose height follows its picture's aspect ratio at the given width.
 */
public class RatioRoundImageView extends RoundedImageView {

    public RatioRoundImageView(Context context) {
        super(context);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // The check guards against dividing by zero and skips drawables such as plain colours,
        // whose intrinsic width is -1.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 300 and a 200 × 100 picture: 300 * 100 / 200 = 150. The height spec is
            // ignored in this branch.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
