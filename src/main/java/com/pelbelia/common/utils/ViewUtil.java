/*
 * Static helpers for Android views: resource lookups that branch on the API level, rounded and
 * stroked backgrounds made by mutating a shared GradientDrawable resource, frame animations set as
 * backgrounds, layout-param creation and resizing, and touch feedback. There are two touch
 * helpers. setFocused reports press and release to a listener. FocusedEffect draws a tinted
 * overlay in the view's parent that fades in on press and fades out on release or when the finger
 * leaves. The overlay is a tagged FrameLayout placed with setLayoutParamsFrame, setSize and
 * setMargins, and clearFocusedEffect finds it again by that tag.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbelia.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers for views, backgrounds and layout params.
 */

public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Layout types accepted by setLayoutParams; any other value makes it do nothing.
     */
    public static final int Mode_Frame = 0;
    public static final int Mode_Linear = 1;
    public static final int Mode_Relative = 2;
    public static final int Mode_Grid = 3;
    /**
     * Same values as ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, so they can be passed
     * as sizes directly.
     */
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;
    /**
     * Counter behind generateViewId; it holds the next id to hand out, starting at 1.
     */
    private static AtomicInteger AtomicInteger = new AtomicInteger(1);

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    public static int getColor(Context context, int id) {
        // Below API 23 the one-argument Resources.getColor is used; newer levels use the overload
        // that takes a theme, passed as null.
        if (Build.VERSION.SDK_INT < 23) {
            return context.getResources().getColor(id);
        } else {
            return context.getResources().getColor(id, null);
        }
    }

    /**
     * Returns a unique view id, wrapping back to 1 above 0x00ffffff.
     */
    public static int generateViewId() {
        // Retries until compareAndSet succeeds, so concurrent callers each get a distinct value
        // until the counter wraps. For example, with the counter at 0x00ffffff the call returns
        // 0x00ffffff and stores 1, so the next call returns 1.
        while (true) {
            final int result = AtomicInteger.get();
            int newValue = result + 1;
            if (newValue > 0x00ffffff) {
                newValue = 1;
            }
            if (AtomicInteger.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static void setDrawable(View v, float radius, int color) {
        // The resource must inflate to a GradientDrawable, or the cast below throws
        // ClassCastException. mutate gives this view its own drawable state, so color and radius
        // changes don't reach other views that use the same resource.
        v.setBackgroundResource(R.drawable.drawable);
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
    }

    /**
     * Sets a filled background with four corner radii
     * (top left, top right, bottom right, bottom left).
     */
    public static void setDrawable(View v, float[] radius, int color) {
        v.setBackgroundResource(R.drawable.drawable);
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        drawable.setColor(color);
        // setCornerRadii takes an x and a y radius per corner, so each given radius is written
        // twice; radius needs at least four entries.
        drawable.setCornerRadii(
                new float[]{radius[0], radius[0], radius[1], radius[1], radius[2], radius[2],
                        radius[3], radius[3]});
    }

    public static void setDrawable(View v, int strokeW, float radius, int backgroundColor, int strokeColor) {
        v.setBackgroundResource(R.drawable.drawable);
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        drawable.setColor(backgroundColor);
        drawable.setStroke(strokeW, strokeColor);
        drawable.setCornerRadius(radius);
    }

    public static void setStrokeDrawable(View v, int strokeW, float radius, int strokeColor) {
        v.setBackgroundResource(R.drawable.drawable);
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        drawable.setStroke(strokeW, strokeColor);
        // The transparent fill leaves only the outline visible.
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(radius);
    }

    public static void setArcDrawable(View v, int startAngle, int sweepAngle, int color) {
        // ArcShape draws a filled wedge from startAngle through sweepAngle degrees inside the
        // drawable's bounds.
        ShapeDrawable drawable = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        // setBackground exists only from API 16, so older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackground(drawable);
        }
    }

    private static AnimationDrawable getAnimationDrawable(Context context, int[] ray) {
        return getAnimationDrawable(context, ray, 17);
    }

    /**
     * Builds a looping animation that shows every frame for ms milliseconds, adding frames in the
     * order given by ray.
     */
    private static AnimationDrawable getAnimationDrawable(Context context, int[] ray, int ms) {
        AnimationDrawable ad = new AnimationDrawable();
        ad.setOneShot(false);
        if (Build.VERSION.SDK_INT < 22) {
            for (int resId : ray) {
                ad.addFrame(context.getResources().getDrawable(resId), ms);
            }
        } else {
            for (int resId : ray) {
                ad.addFrame(context.getDrawable(resId), ms);
            }
        }
        return ad;
    }

    /**
     * Returns all descendants of the view, without the view itself.
     */
    public static List<View> getChild(View v_root) {
        return getChild(v_root, true);
    }

    /**
     * When b is false, the root itself is added before its descendants. The public overload passes
     * true to leave the root out, and the recursion passes false so nested groups appear ahead of
     * their children. For example, a root holding group A (with child B) and view C yields [A, B,
     * C].
     */
    private static List<View> getChild(View v_root, boolean b) {
        List<View> out = new ArrayList();
        if (v_root == null) {
            return out;
        }
        if (!b) {
            out.add(v_root);
        }
        if (v_root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v_root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v_temp = vg.getChildAt(i);
                if (v_temp instanceof ViewGroup) {
                    out.addAll(getChild(v_temp, false));
                } else {
                    out.add(v_temp);
                }

            }
        }
        return out;
    }

    /**
     * Plays the frames as the view's background in a loop.
     *
     * @param view view to animate
     * @param ray  drawable resource ids of the frames
     */
    public static void startAnimationDrawable(View view, int[] ray) {
        startAnimationDrawable(view, ray, 0, 17);
    }

    public static void startAnimationDrawable(View view, int[] ray, int start) {
        startAnimationDrawable(view, ray, start, 17);
    }

    public static void startAnimationDrawable(View view, int[] ray, int start, int duration) {
        if (view == null) {
            return;
        }
        // Stops any frame animation already in the background, so it doesn't keep running after
        // being replaced.
        stopAnimationDrawable(view);
        AnimationDrawable ad = getAnimationDrawable(view.getContext(), ray, duration);
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(ad);
        } else {
            view.setBackground(ad);
        }
        // start must be a valid frame index of ray; playback then begins at that frame, showing
        // each frame for duration ms.
        ad.selectDrawable(start);
        ad.start();
    }

    /**
     * Stops a background frame animation and shows its first frame.
     */
    public static void stopAnimationDrawable(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) view.getBackground();
            // After stopping, frame 0 is selected, so a stopped view shows the first frame rather
            // than the frame where it halted.
            ad.stop();
            ad.selectDrawable(0);
        }
    }

    /**
     * Sets new layout params of the type given by mode.
     *
     * @param width  pixels, ViewUtil.WRAP_CONTENT or ViewUtil.MATCH_PARENT
     * @param height pixels, ViewUtil.WRAP_CONTENT or ViewUtil.MATCH_PARENT
     */
    public static void setLayoutParams(View view, int mode, int width, int height) {
        switch (mode) {
            case Mode_Frame:
                view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                break;
            case Mode_Linear:
                view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                break;
            case Mode_Relative:
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                break;
            case Mode_Grid:
                view.setLayoutParams(
                        new GridLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height)));
                break;
        }
    }

    public static void setLayoutParamsFrame(View view, int width, int height) {
        setLayoutParams(view, Mode_Frame, width, height);
    }

    public static void setLayoutParamsLinear(View view, int width, int height) {
        setLayoutParams(view, Mode_Linear, width, height);
    }

    public static void setLayoutParamsRelative(View view, int width, int height) {
        setLayoutParams(view, Mode_Relative, width, height);
    }

    public static void setLayoutParamsGrid(View view, int width, int height) {
        setLayoutParams(view, Mode_Grid, width, height);
    }

    /**
     * Changes the size in the existing layout params; does nothing if the view has none.
     *
     * @param width  pixels, ViewUtil.WRAP_CONTENT or ViewUtil.MATCH_PARENT
     * @param height pixels, ViewUtil.WRAP_CONTENT or ViewUtil.MATCH_PARENT
     */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        lp.height = height;
        // Changing the fields alone doesn't resize the view; requestLayout makes the parent
        // measure it again.
        view.requestLayout();
    }

    /**
     * Sets margins; the view's layout params must be margin layout params.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Throws ClassCastException if the parent supplied plain LayoutParams, and
        // NullPointerException if the view has none.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMargins(left, top, right, bottom);
    }

    public static void setFocused(View v, final OnFocusedListener ofl) {

        v.setOnTouchListener(new View.OnTouchListener() {
            // Records whether the finger has already left the view during this press, so the leave
            // is reported only once per press.
            boolean mOut = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mOut = false;
                        ofl.onFocused(view, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Coordinates are relative to the view, so anything below zero or beyond
                        // its width or height lies outside it.
                        if (!mOut && (x < 0 || x > view.getWidth() || y < 0 || y > view.getHeight())) {
                            mOut = true;
                            ofl.onFocused(view, false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Up and cancel report false even if a leave was already reported during
                        // the move.
                        ofl.onFocused(view, false);
                        break;
                }
                // Returning false lets the view's own touch handling, such as clicks, still run.
                // Setting this listener replaces any earlier touch listener, including one
                // installed by setFocusedEffect.
                return false;
            }
        });
    }

    public interface OnFocusedListener {
        void onFocused(View view, boolean isFocused);
    }

    public static void setFocusedEffect(View v) {
        // The instance isn't stored here; it stays alive through the touch listener it installs on
        // v.
        new FocusedEffect(v, 0);
    }

    public static void setFocusedEffect(View v, float radius) {
        new FocusedEffect(v, radius);
    }

    public static void setFocusedEffect(View v, float[] radius) {
        new FocusedEffect(v, radius);
    }

    public static void setFocusedEffect(View v, float radius, int backgroundColor) {
        new FocusedEffect(v, radius, backgroundColor);
    }

    public static void setFocusedEffect(View v, float[] radius, int backgroundColor) {
        new FocusedEffect(v, radius, backgroundColor);
    }

    public static void clearFocusedEffect(View v) {
        if (v.getParent() == null) {
            return;
        }
        // Searches the parent's descendants for the first view tagged FocusedEffect and removes
        // only that one from the parent.
        ViewGroup vg_root = (ViewGroup) v.getParent();
        List<View> ray = ViewUtil.getChild(vg_root);
        for (View temp : ray) {
            if (temp.getTag() == null || !(temp.getTag() instanceof String) || !temp.getTag()
                    .equals("FocusedEffect")) {
                continue;
            }
            vg_root.removeView(temp);
            return;
        }
    }

    private static class FocusedEffect {
        ViewGroup vg_root;
        GestureDetector mGestureDetector;
        GestureListener mGestureListener;
        FrameLayout fl_root;
        ImageView imgv_background;

        /**
         * Default overlay color, used unless a constructor takes backgroundColor.
         */
        int mBackgroundColor = 0x15333333;
        float[] mRadius = new float[]{0, 0, 0, 0};
        /**
         * Set once the fade-out has started, so later up, cancel or outside-move events in the
         * same press don't restart it; the next press clears it.
         */
        boolean mCancel = false;

        FocusedEffect(View v, float radius) {
            init(v, new float[]{radius, radius, radius, radius});
        }

        FocusedEffect(View v, float radius, int backgroundColor) {
            // Only this constructor removes an overlay already present in the parent before
            // setting up.
            clearFocusedEffect(v);
            mBackgroundColor = backgroundColor;
            init(v, new float[]{radius, radius, radius, radius});
        }

        FocusedEffect(View v, float[] radius) {
            init(v, radius);
        }

        FocusedEffect(View v, float[] radius, int backgroundColor) {
            mBackgroundColor = backgroundColor;
            init(v, radius);
        }

        private void init(final View view, final float[] radius) {
            mRadius = radius;
            // The gesture detector and its listener are created once per instance.
            if (mGestureDetector == null) {
                mGestureListener = new GestureListener();
                mGestureDetector = new GestureDetector(view.getContext(), mGestureListener);
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The parent is read on every press, so a view moved to another parent
                            // gets its overlay there.
                            vg_root = (ViewGroup) view.getParent();
                            // a LinearLayout parent can't hold the overlay on top of the view
                            if (vg_root != null && vg_root instanceof LinearLayout) {
                                // This early return also keeps the press from reaching the gesture
                                // detector.
                                return false;
                            }
                            if (fl_root != null && vg_root != null) {
                                // The overlay from the previous press is removed first, so this
                                // instance keeps at most one overlay in the parent at a time.
                                vg_root.removeView(fl_root);
                            }
                            init(view);
                            // Fades the new overlay from alpha 0 to 1 over 1000 ms.
                            imgv_background.animate()
                                          .setInterpolator(new DecelerateInterpolator())
                                          .alpha(1)
                                          .setDuration(1000)
                                          .start();
                            mGestureListener.mScrollStart = false;
                            mCancel = false;
                            // Seeds the listener's tracked position with the down point; onScroll
                            // then shifts it with each scroll step.
                            mGestureListener.mMoveX = x;
                            mGestureListener.mMoveY = y;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            cancel();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A move outside the view's bounds fades the overlay out even while
                            // the finger is still down.
                            if (x < 0 || x > view.getWidth() || y < 0 || y > view.getHeight()) {
                                cancel();
                            }
                            break;
                    }
                    // Every event not returned early above reaches the gesture detector, and false
                    // is returned so the view still handles the event too.
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }

                private void cancel() {
                    if (mCancel || imgv_background == null) {
                        return;
                    }
                    mCancel = true;
                    // Fades to alpha 0 over 700 ms; the overlay stays in the parent until the next
                    // press or clearFocusedEffect removes it.
                    imgv_background.animate()
                                  .setInterpolator(new DecelerateInterpolator())
                                  .alpha(0)
                                  .setDuration(700)
                                  .start();
                }
            });
        }

        private void init(View view) {
            fl_root = new FrameLayout(view.getContext());
            // clearFocusedEffect finds the overlay by this tag.
            fl_root.setTag("FocusedEffect");
            imgv_background = new ImageView(view.getContext());
            // Starts invisible so the press animation can fade it in.
            imgv_background.setAlpha(0);
            setDrawable(imgv_background, mRadius, mBackgroundColor);
            setLayoutParamsFrame(imgv_background, view.getWidth(), view.getHeight());
            fl_root.addView(imgv_background);
            // Appended after the parent's other children, so it is drawn on top of the view.
            vg_root.addView(fl_root);
            setSize(fl_root, view.getWidth(), view.getHeight());
            // Using the view's left and top as margins places the overlay over the view. This
            // requires the parent to give the overlay margin layout params, as FrameLayout and
            // RelativeLayout do.
            setMargins(fl_root, view.getLeft(), view.getTop(), 0, 0);
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {
            boolean mScrollStart = false;
            float mMoveX = 0;
            float mMoveY = 0;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScrollStart) {
                    mScrollStart = false;
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                mMoveX = mMoveX - distanceX;
                mMoveY = mMoveY - distanceY;
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    }

    public static FrameLayout.LayoutParams getFrameLayoutParams(View view) {
        // Casts without checking: throws ClassCastException if the params are another type, and
        // returns null if the view has none.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        return p;
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams(View view) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
        return p;
    }

    public static RelativeLayout.LayoutParams getRelativeLayoutParams(View view) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return p;
    }

    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return p;
    }

    public static GridLayout.LayoutParams getGridLayoutLayoutParams(View view) {
        GridLayout.LayoutParams p = (GridLayout.LayoutParams) view.getLayoutParams();
        return p;
    }

}
