/*
 * A RelativeLayout that the user can drag inside its parent and that, on release, bounces to the
 * parent's left or right edge. DOWN records the touch point and the parent's size and window top.
 * Each MOVE shifts the view by the finger's delta, clamped so it stays inside the parent. UP
 * animates the view to the side where the finger last was. A gesture that never turns into a drag
 * goes to the superclass, so clicks still reach their normal handling.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

public class AttachView extends RelativeLayout {

	private final String TAG = "AttachView";
	private boolean isDrug = false;
	private int mRootMeasuredWidth = 0;
	private int mRootMeasuredHeight = 0;
	private int mRootTopY = 0;
	private float mLastRawX;
	private float mLastRawY;
	private float mDownRawX;
	private float mDownRawY;
	//是否设置随手指吸边
	private boolean customIsAttach = true;
	//是否可拖动
	private boolean customIsDrag = true;

	public AttachView(Context context) {
		super(context);
	}

	public AttachView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AttachView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Returns true whatever super returns, so callers see every event as consumed by this view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(customIsDrag) {
			float currentRawX = 0;
			float currentRawY = 0;
			float ViewX = 0;
			float ViewY = 0;
			float endX = 0;
			float endY = 0;
			float deltaX = 0;
			float deltaY = 0;
			float currentX = 0;
			float currentY = 0;

			float rawX = event.getRawX();
			float rawY = event.getRawY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isDrug = false;
					mLastRawX = rawX;
					mLastRawY = rawY;
					mDownRawX = rawX;
					mDownRawY = rawY;

					// The parent's size and window Y are read again on each DOWN, so the move
					// bounds follow layout changes between gestures.
					ViewGroup parent = (ViewGroup) getParent();
					if (parent != null) {
						int[] location = new int[2];
						parent.getLocationInWindow(location);
						mRootMeasuredHeight = parent.getMeasuredHeight();
						mRootMeasuredWidth = parent.getMeasuredWidth();
						this.mRootTopY = location[1];
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// A move is ignored when raw X is outside 0 to the parent width, or raw Y is
					// outside the parent's span in the window. The X check starts at 0, not at the
					// parent's left position in the window.
					if ((rawX >= 0) && (rawX <= mRootMeasuredWidth)) {

						if ((rawY >= mRootTopY) && (rawY <= mRootTopY + mRootMeasuredHeight)) {

							currentRawX = rawX;
							currentRawY = rawY;
							deltaX = currentRawX - mLastRawX;
							deltaY = currentRawY - mLastRawY;
							// Once the finger has gone 2 px or more from the DOWN point, isDrug
							// stays true for the rest of the gesture. For example, a move of (1,1)
							// gives about 1.41, so it is not yet a drag.
							if (!isDrug) {
								float totalX = currentRawX - mDownRawX;
								float totalY = currentRawY - mDownRawY;
								if (Math.sqrt(totalX * totalX + totalY * totalY) < 2) {
									isDrug = false;
								} else {
									isDrug = true;
								}
							}

							ViewX = getX();
							ViewY = getY();

							// Example: parent 1080 wide and view 200 wide give endX 880; getX 850
							// plus delta 50 is 900, which is clamped to 880.
							currentX = ViewX + deltaX;
							currentY = ViewY + deltaY;
							endX = mRootMeasuredWidth - getWidth();
							endY = mRootMeasuredHeight - getHeight();

							if (currentX < 0) {
								currentX = 0;
							} else if (currentX > endX) {
								currentX = endX;
							}

							if (currentY < 0) {
								currentY = 0;
							} else if (currentY > endY) {
								currentY = endY;
							}

							setX(currentX);
							setY(currentY);

							// The last point is updated only for applied moves, so after a skipped
							// event the next delta also covers the skipped distance.
							mLastRawX = currentRawX;
							mLastRawY = currentRawY;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					/**
					 * 判断手指最后位置在父布局的左半边还是右半边，吸附到对应一侧
					 */
					if(customIsAttach) {
						if (isDrug) {
							// The division is done in int before widening, so a width of 1081
							// gives a centre of 540. mLastRawX is the last accepted move position,
							// not the UP point.
							float centerX = mRootMeasuredWidth / 2;
							if (mLastRawX <= centerX) {
								this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0).start();
							} else {
								this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(mRootMeasuredWidth - getWidth()).start();
							}
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					break;
			}
		}
		//没有拖动子view的时候，让系统处理(主要是将触点分发给子view，点击事件)
		if (!isDrug) {
			return super.onTouchEvent(event);

		}
		// A drag consumes the event here, so the superclass never sees the UP as a click.
		return isDrug;
	}

}
