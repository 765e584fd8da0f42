/*
 * A clickable on/off switch drawn as a rounded track with a round knob. A click toggles mChecked
 * through setChecked, which redraws and notifies the listener only on a real change. onDraw places
 * the knob at the right end when on and the left end when off.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, red when on and grey when off, with a white knob.
 */
public class SwitchButton extends View {

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 × 28 dp, and resolveSize lets an exact or tighter parent spec override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mChecked ? 0xFFD13A3A : 0xFFCCCCCC);
        // A corner radius of half the height makes the ends semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float cx = mChecked ? getWidth() - h / 2 : h / 2;
        // The knob is the track's end circle, 3 px smaller in radius so a rim of the track shows
        // round it.
        canvas.drawCircle(cx, h / 2, h / 2 - 3, mPaint);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same state is ignored, so the listener never hears a change that did not
        // happen.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        // Also fires when the state is set from code, not only on a click.
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
