/*
 * Custom view showing a fixed row of five star images, with the first level of them selected. Star
 * size, gap, level, both images and whether it reacts to touch come from XML. onTouchEvent only
 * records the finger's x and requests a redraw. onDraw then decides which stars are selected and,
 * in touch mode, writes the new level, so getLevel reflects the last draw.
 */
package com.pelbelia.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelia.main.R;

public class MyRatingBar extends View {
    //自定义view
    //是否能触摸
    private boolean touchable;
    //图片尺寸
    private int itemSize;
    //图片间距
    private int itemGap;
    //等级
    private int level;
    //星星图片
    private Drawable selectImage, unselectImage;
    //设置画笔
    private Paint paint;
    //触摸点的X坐标
    private int touchX = -1;

    //初始化数据，获取xml属性值
    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are not touchable, 60 px stars, no gap and level 0. Both images must be given,
        // or onDraw draws nothing.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyRatingBar);
        touchable = tp.getBoolean(R.styleable.MyRatingBar_touchable, false);
        itemSize = tp.getDimensionPixelSize(R.styleable.MyRatingBar_item_size, 60);
        itemGap = tp.getDimensionPixelSize(R.styleable.MyRatingBar_item_gap, 0);
        level = tp.getInt(R.styleable.MyRatingBar_level, 0);
        selectImage = tp.getDrawable(R.styleable.MyRatingBar_item_select_img);
        unselectImage = tp.getDrawable(R.styleable.MyRatingBar_item_unselect_img);
        paint = new Paint();
    }

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //最多显示5颗星，根据测量模式确定控件尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int w, h;
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                w = wSize;
                break;
            case MeasureSpec.AT_MOST://设置的是wrap_content
            case MeasureSpec.UNSPECIFIED://没有约束
                // With 60 px stars, no gap and no padding this gives 300 px, which is five stars
                // plus four gaps.
                w = itemSize * 5 + itemGap * 4 + getPaddingLeft() + getPaddingRight();
                break;
            default:
                w = 0;
        }
        switch (hMode) {
            case MeasureSpec.EXACTLY:
                h = hSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Height fits one star plus vertical padding, though the stars are drawn from y 0
                // because only x is translated.
                h = itemSize + getPaddingTop() + getPaddingBottom();
                break;
            default:
                h = 0;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectImage == null || unselectImage == null) {
            return;
        }
        //逐个绘制
        int startX = getPaddingLeft();
        for (int i = 0; i < 5; i++) {
            canvas.save();//保存画布状态
            canvas.translate(startX, 0);
            Drawable drawable;
            // In touch mode a star is selected when the touch lies right of the left padding and
            // right of that star's left edge. level becomes one more than the index of the star
            // whose slot, the star plus its following gap, holds the touch. With 60 px stars, no
            // gap or padding and touchX 130, stars one to three are selected and level is 3.
            if (touchable && touchX != -1) {
                if (touchX > getPaddingLeft() && touchX > startX) {
                    if (touchX < startX + itemSize + itemGap) {
                        level = i + 1;
                    }
                    drawable = selectImage;
                } else {
                    drawable = unselectImage;
                }
            } else {
                if (i < level) {
                    drawable = selectImage;
                } else {
                    drawable = unselectImage;
                }
            }
            // Each image is drawn at its intrinsic size into a new bitmap. The matrix then scales
            // it to itemSize square, so images of any size fill the same slot.
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            //将drawable绘制到bitmap上，bitmap可创建canvas
            //创建图片，设置图片宽高，指定图片颜色配置
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);//设置绘制边界
            drawable.draw(tempCanvas);
            //矩阵进行缩放
            Matrix matrix = new Matrix();
            matrix.postScale(itemSize / (float) w, itemSize / (float) h);
            canvas.drawBitmap(bitmap, matrix, paint);
            startX += itemSize + itemGap;
            canvas.restore();//恢复画布状态

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed and its x kept, even when touchable is false; onDraw then
        // ignores touchX and draws from level.
        touchX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }
        return true;
    }

    public int getLevel() {
        return level;
    }

    /**
     * There is no range check: 5 or more selects every star, and 0 or less selects none.
     */
    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }
}
