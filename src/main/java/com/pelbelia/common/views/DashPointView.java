/*
 * A banner page indicator that draws one rounded bar per page. The current page is a dash three
 * point-widths long, and every other page is a round point in a faded version of the same colour.
 * Page count, current page, density and paint come from the IndicatorView it extends.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.to.aboomy.banner.IndicatorView;

/**
 * A banner indicator: a dash for the current page and a point for each other one.
 */
public class DashPointView extends IndicatorView {

    private int mPointColor = Color.WHITE;
    /**
     * A single rectangle is reused on every draw, so onDraw allocates nothing.
     */
    private RectF mRect = new RectF();

    public DashPointView(Context context) {
        super(context);
    }

    public void setPointColor(int pointColor) {
        mPointColor = pointColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The dash is two points wider than a point.
        setMeasuredDimension(getMeasuredWidth() + (int) (12 * mDensity), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the view height, so a point is one height wide and the dash is three
        // heights wide. At a height of 12 px, a point is 12 px and the dash is 36 px.
        float radius = getHeight() / 2f;
        float gap = 6 * mDensity;
        float x = 0;
        for (int i = 0; i < mPageCount; i++) {
            boolean current = i == mCurrentPage;
            float width = current ? radius * 6 : radius * 2;
            // Other pages keep the colour's RGB but use alpha 0x66: white 0xFFFFFFFF becomes
            // 0x66FFFFFF.
            mPaint.setColor(current ? mPointColor : (mPointColor & 0x00FFFFFF) | 0x66000000);
            mRect.set(x, 0, x + width, radius * 2);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            // Each bar starts after the previous one plus a gap of 6 dp.
            x += width + gap;
        }
    }
}
