/*
 * Custom view that strokes one dashed line through its center, horizontal when orientation is 0
 * and vertical for any other value. Dash sizes, thickness, color and orientation are read from XML
 * attributes in the constructor, and the setters change the paint or orientation and redraw.
 */
package com.pelbelia.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelia.main.R;

public class DividerView extends View {

    /**
     * Not initialised, so it holds 0; the XML default and any other value draw the vertical line.
     */
    public static int ORIENTATION_HORIZONTAL;
    public static int ORIENTATION_VERTICAL = 1;

    private int orientation;
    private Paint mPaint;

    public DividerView(Context context) {
        this(context, null);
    }


    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults when an attribute is absent are 10 px for both dash values, 5 px thickness,
        // opaque grey and vertical. The array is recycled in finally even if a lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashGap;
        int dashLength;
        int dashThickness;
        int lineColor;
        try {
            dashGap = a.getDimensionPixelSize(R.styleable.DividerView_dashGap, 10);
            dashLength = a.getDimensionPixelSize(R.styleable.DividerView_dashLength, 10);
            dashThickness = a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 5);
            lineColor = a.getColor(R.styleable.DividerView_divider_line_color, 0xFF999999);
            orientation = a.getInt(R.styleable.DividerView_divider_orientation, ORIENTATION_VERTICAL);
        } finally {
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThickness);
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashGap, dashLength},0));
    }

    /**
     * Recolors the paint used for the dashed line, so this sets the line color rather than a
     * background.
     */
    public void setBgColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y;
        // The line runs through the middle of the cross axis, for example y = 20 in a view 40 px
        // high.
        if (orientation == ORIENTATION_HORIZONTAL) {
            y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } else {
            y = getWidth() * 0.5f;
            canvas.drawLine(y, 0, y, getHeight(), mPaint);
        }
    }
}
