/*
 * Base for pages that live inside an activity's view. The constructor inflates the layout and runs
 * init at once; the host then attaches the view with addToParent, may forward activity lifecycle
 * events through subscribeActivityLifeCycle, and calls loadData when the page is shown.
 * isFirstLoadData lets subclasses load only once, and mShowed tracks visibility for the host.
 */
package com.pelbelia.main.views;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.utils.ClickUtil;

/**
 * A page shown inside an activity: inflates getLayoutId() (not yet attached) and calls init() from
 * the constructor; the host calls addToParent(), subscribeActivityLifeCycle() and loadData() each
 * time the page is shown.
 */
public abstract class AbsMainViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private boolean mFirstLoadData = true;
    /**
     * Set and read by the host only; nothing here changes it.
     */
    private boolean mShowed;
    /**
     * Set on stop so that the next start counts as a restart.
     */
    private boolean mStopped;
    /**
     * Keeps the lifecycle observer from being added twice.
     */
    private boolean mSubscribed;

    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // The parent supplies layout params, but the view is not attached yet; addToParent does
        // that.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        // init runs inside the superclass constructor, before the subclass's field initializers
        // and constructor body; a subclass field with an initializer overwrites whatever init
        // stored in it.
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public void loadData() {
    }

    /**
     * True on the first call only.
     */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }

    public void setShowed(boolean showed) {
        mShowed = showed;
    }

    public boolean isShowed() {
        return mShowed;
    }

    public View getContentView() {
        return mContentView;
    }

    protected <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void addToParent() {
        // The getParent check keeps repeated calls from adding the view twice, which would throw.
        if (mParentView != null && mContentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    /**
     * Passes the host activity's resume, pause, restart and destroy on to this page.
     */
    public void subscribeActivityLifeCycle() {
        // Works only when the context is a LifecycleOwner; otherwise the page gets no lifecycle
        // calls.
        if (!mSubscribed && mContext instanceof LifecycleOwner) {
            mSubscribed = true;
            ((LifecycleOwner) mContext).getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_RESUME) {
                    onResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    onPause();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    mStopped = true;
                } else if (event == Lifecycle.Event.ON_START && mStopped) {
                    mStopped = false;
                    onReStart();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onReStart() {
    }

    public void onDestroy() {
    }

    /**
     * Delegates to ClickUtil.canClick.
     */
    protected boolean canClick() {
        return ClickUtil.canClick();
    }
}
