/*
 * An EditText for a payment password of up to six digits. The setup in the constructor keeps the
 * input numeric and no longer than six characters. onDraw draws six boxes with one dot per typed
 * digit in place of the text. The listener gets the text whenever a change leaves it six
 * characters long.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit payment password field drawn as boxes with a dot per digit; the listener gets the
 * password once all six are in.
 */
public class PayPwdEditText extends EditText {

    private static final int PWD_LENGTH = 6;

    private OnTextFull mOnTextFull;
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at PWD_LENGTH, so onDraw never draws more dots than
        // boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFFCCCCCC);
        mBorderPaint.setStrokeWidth(2);
        mDotPaint.setColor(0xFF333333);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that ends at six characters, so deleting a digit and typing it
        // again reports the password again.
        if (text.length() == PWD_LENGTH && mOnTextFull != null) {
            mOnTextFull.onTextFull(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Not calling super.onDraw means the text itself is never drawn, only the boxes and dots.
        float w = (float) getWidth() / PWD_LENGTH;
        float h = getHeight();
        for (int i = 0; i < PWD_LENGTH; i++) {
            // The 1 px insets keep the 2 px stroke inside each box and off the neighbouring one.
            canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, h - 1, mBorderPaint);
        }
        int length = getText().length();
        for (int i = 0; i < length; i++) {
            // Centres a dot in each filled box, e.g. a 600 × 100 view gives boxes 100 wide and a
            // dot radius of 100 / 8 = 12.5.
            canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 8, mDotPaint);
        }
    }

    public void setOnTextFullListener(OnTextFull onTextFull) {
        mOnTextFull = onTextFull;
    }

    public interface OnTextFull {
        void onTextFull(String pwd);
    }
}
