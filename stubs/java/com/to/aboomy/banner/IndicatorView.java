// Stand-in for the aboomy banner's IndicatorView (com.to.aboomy.banner, not served here): a row
// of dots under the banner, one a page, the current page's dot filled.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    protected int mPageCount;
    protected int mCurrentPage;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** Called by Banner when its pages are set. */
    public void initIndicatorCount(int pageCount) {
        mPageCount = pageCount;
        mCurrentPage = 0;
        setVisibility(pageCount > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    /** Called by Banner when a page is selected. */
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = 3 * mDensity;
        float gap = 6 * mDensity;
        int width = (int) (mPageCount * radius * 2 + Math.max(0, mPageCount - 1) * gap);
        setMeasuredDimension(width, (int) (radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float gap = 6 * mDensity;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x88CCCCCC);
            canvas.drawCircle(radius + i * (radius * 2 + gap), radius, radius, mPaint);
        }
    }
}
