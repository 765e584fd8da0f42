/*
 * Holds the app's single floating view and the settings applied to it. add records that the view
 * should be shown and creates an EnFloatingView once a container is known. attach moves the view
 * into an activity's content FrameLayout, or creates it there if add came first. detach and remove
 * take it out of its container. Icon, progress, listener and layout settings are stored, pushed to
 * the current view, and replayed onto any view made later.
 */
package com.pelbelia.floatingview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The one floating view of the app. add() creates it, attach() puts it into an activity's content
 * (or any FrameLayout); it stays on that container until detach() or remove(). Icon, progress,
 * layout and listener settings are kept and applied to a view made later.
 */
public class FloatingView implements IFloatingView {
    /**
     * volatile makes the double-checked creation in get publish a fully built instance.
     */
    private static volatile FloatingView sInstance;

    private EnFloatingView mEnFloatingView;
    /**
     * A weak reference, so holding a container does not keep its activity alive.
     */
    private WeakReference<FrameLayout> mContainer;
    /**
     * Records whether the view should be shown, so a later attach can create it when add ran
     * without a container.
     */
    private boolean mAdded;
    private int mIconRes;
    private Bitmap mIconBitmap;
    private String mProgress;
    private ViewGroup.LayoutParams mLayoutParams;
    private MagnetViewListener mListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    @Override
    public FloatingView add() {
        // The flag is set even when no view can be made yet; the next attach then calls add again.
        mAdded = true;
        FrameLayout container = getContainer();
        if (mEnFloatingView == null && container != null) {
            mEnFloatingView = new EnFloatingView(container.getContext());
            // Stored settings are applied before the view joins the container.
            apply();
            container.addView(mEnFloatingView, layoutParams());
        }
        return this;
    }

    @Override
    public FloatingView remove() {
        mAdded = false;
        if (mEnFloatingView != null) {
            // The view leaves its parent first, then the listener hears onRemove, and then the
            // reference is dropped. Stored settings are kept for the next add.
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            mEnFloatingView.onRemove();
            mEnFloatingView = null;
        }
        return this;
    }

    @Override
    public FloatingView attach(Activity activity) {
        // android.R.id.content is the FrameLayout that holds the activity's content view.
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView attach(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return this;
        }
        mContainer = new WeakReference<>(frameLayout);
        if (mEnFloatingView != null && mEnFloatingView.getParent() != frameLayout) {
            // A view can have only one parent, so it is removed from the old container before
            // being added to the new one.
            if (mEnFloatingView.getParent() != null) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            frameLayout.addView(mEnFloatingView, layoutParams());
        } else if (mEnFloatingView == null && mAdded) {
            add();
        }
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public FloatingView detach(FrameLayout frameLayout) {
        // The view is removed only from the container that holds it, and the view object is kept,
        // so a later attach puts the same view back.
        if (frameLayout != null && mEnFloatingView != null && mEnFloatingView.getParent() == frameLayout) {
            frameLayout.removeView(mEnFloatingView);
        }
        // The remembered container is forgotten only if it is the one being detached.
        if (getContainer() == frameLayout) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public FloatingView icon(int resId) {
        // Setting a resource clears any bitmap, and setting a bitmap clears the resource, so only
        // the latest icon is applied.
        mIconRes = resId;
        mIconBitmap = null;
        apply();
        return this;
    }

    @Override
    public FloatingView bitMapIcon(Bitmap bitmap) {
        mIconBitmap = bitmap;
        mIconRes = 0;
        apply();
        return this;
    }

    @Override
    public FloatingView progress(String pro) {
        mProgress = pro;
        apply();
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            // New layout params apply to the current view at once and are also used on the next
            // addView.
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        apply();
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private void apply() {
        if (mEnFloatingView == null) {
            return;
        }
        // A bitmap takes precedence over a resource id. With neither set, the view's icon is left
        // alone.
        if (mIconBitmap != null) {
            mEnFloatingView.setBitMapImage(mIconBitmap);
        } else if (mIconRes != 0) {
            mEnFloatingView.setIconImage(mIconRes);
        }
        // A null progress leaves the view's text untouched.
        if (mProgress != null) {
            mEnFloatingView.setTvProgress(mProgress);
        }
        // The listener is always passed on, so setting null clears the listener on the view.
        mEnFloatingView.setMagnetViewListener(mListener);
    }

    private ViewGroup.LayoutParams layoutParams() {
        if (mLayoutParams != null) {
            return mLayoutParams;
        }
        // The default position is wrap-content at the bottom-start corner, with a bottom margin of
        // 300 pixels (not dp).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.bottomMargin = 300;
        return params;
    }
}
