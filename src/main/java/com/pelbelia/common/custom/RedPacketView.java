/*
 * Draws one fixed bitmap at 80 by 80 dp and switches to a second image on the first touch down.
 * isClicked records that switch so it happens only once, until setClicked(false) is called. amount
 * is a value carried by the view and plays no part in drawing.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.DpUtil;

public class RedPacketView extends View {

    /**
     * Sizes in dp, converted to pixels with DpUtil.dp2px for both the measured size and the scaled
     * bitmaps.
     */
    private int width = 80;
    private int height = 80;
    private float amount;
    private boolean isClicked;
    private Paint paint;

    private Bitmap redPacketBitmap;

    public RedPacketView(Context context) {
        this(context, null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPacketBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_packet_rain_g), DpUtil.dp2px(width), DpUtil.dp2px(height), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always exactly this size.
        setMeasuredDimension(DpUtil.dp2px(width), DpUtil.dp2px(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(redPacketBitmap, 0, 0, paint);
    }

    /**
     * Decodes the second image, scales it to the same pixel size, and requests a redraw.
     */
    private void setRedPacketBitmap() {
        redPacketBitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_packet_rain_k), DpUtil.dp2px(width), DpUtil.dp2px(height), false);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first DOWN changes the image. Every event returns true, so the view receives
        // the whole gesture and views beneath it get nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isClicked()) {
            setClicked(true);
            setRedPacketBitmap();
        }
        return true;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

}
