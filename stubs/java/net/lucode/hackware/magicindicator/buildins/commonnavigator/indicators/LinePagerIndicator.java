// Stand-in for MagicIndicator's LinePagerIndicator (not served here): a rounded line under the
// selected tab title that slides along as the pager is dragged.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the library's MODE_EXACTLY with its line width, its line-height and y-offset setters, and
 * its start and end interpolators, so the line is always 3dp high and moves linearly.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title box. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private int mMode = MODE_MATCH_EDGE;
    private float mXOffset;
    private float mRoundRadius;
    private final float mLineHeight;
    private List<Rect> mTitleBounds = new ArrayList<>();
    private List<Rect> mContentBounds = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /** Space left between each end of the line and the edge it follows. */
    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /**
     * One colour only; the library's setColors takes several, chosen by page and blended while
     * dragging.
     */
    public void setColors(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds = titleBounds;
        mContentBounds = contentBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        List<Rect> bounds = mMode == MODE_WRAP_CONTENT ? mContentBounds : mTitleBounds;
        if (position < 0 || position >= bounds.size()) {
            return;
        }
        Rect current = bounds.get(position);
        Rect next = position + 1 < bounds.size() ? bounds.get(position + 1) : current;
        float left = current.left + (next.left - current.left) * positionOffset + mXOffset;
        float right = current.right + (next.right - current.right) * positionOffset - mXOffset;
        mLine.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLine.width() > 0) {
            mLine.top = getHeight() - mLineHeight;
            mLine.bottom = getHeight();
            canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
        }
    }
}
