/*
 * A draggable FrameLayout. On touch-down it records the finger's screen position and its own
 * position. Moves beyond the touch slop drag it by the finger's offset. On release after a drag,
 * moveToEdge animates it to the nearer side of its parent, or of the screen when the parent has no
 * width yet. A release without a drag is passed to the MagnetViewListener as a click, and onRemove
 * tells the listener when FloatingView takes the view away.
 */
package com.pelbelia.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelbelia.floatingview.utils.SystemUtils;

/**
 * A view that follows the finger while dragged and, when let go, slides to the nearer side edge
 * of its parent (or of the screen). A tap that does not drag is handed to the listener.
 */
public class FloatingMagnetView extends FrameLayout {
    /**
     * Slide duration in milliseconds.
     */
    private static final int MOVE_DURATION = 300;

    private MagnetViewListener mMagnetViewListener;
    /**
     * Screen coordinates of the finger at touch-down. Raw coordinates are used because the view
     * moves under the finger, and view-local coordinates would shift with it.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragged;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the view receive the whole touch sequence.
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running slide makes the drag start from where the view is right
                // now.
                animate().cancel();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Movement within the touch slop in both axes still counts as a tap. With a slop
                // of 8 px, a 5 px move is ignored and a 10 px move starts a drag.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once dragging has started it continues, so small moves afterwards still follow
                // the finger.
                if (mDragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    mDragged = true;
                    // The new position is the view's start position plus the finger's offset since
                    // touch-down.
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(event);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so views below never receive touches that start here.
        return true;
    }

    /**
     * Slides to the left edge when the view's centre is in the left half, else to the right edge.
     */
    public void moveToEdge() {
        View parent = (View) getParent();
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : SystemUtils.getScreenWidth(getContext());
        float centre = getX() + getWidth() / 2f;
        // With a width of 1080 and a 200 px view at x 500, the centre is 600, which is at least
        // 540, so the view slides to 880. Only x is animated, and y stays where it was dropped.
        float x = centre < width / 2f ? 0 : width - getWidth();
        animate().x(x).setDuration(MOVE_DURATION).start();
    }

    /**
     * Called by FloatingView.remove after the view has left its parent.
     */
    void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
