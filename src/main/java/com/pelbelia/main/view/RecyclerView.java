/*
 * List view that adds paging on top of RecyclerViewBase. When scrolling nears the end of a long
 * enough list, it enters a loading state, shows a spinner-and-text footer, and after a short delay
 * asks the listener to load. The caller keeps mPage and mPageCount current and calls
 * setLoad(false) once the page has arrived, which fades the footer out and removes it.
 */
package com.pelbelia.main.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.custom.RecyclerViewBase;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;

public class RecyclerView extends RecyclerViewBase {
    /**
     * Page size, also used as the minimum mCount before scrolling can start a load.
     */
    public static final int LoadCount = 20;//每页加载多少数据

    private int mPage = 1;
    private int mPageCount = 1;
    private OnLoadListener mOnLoadListener;
    private LinearLayout ll_load;
    public boolean mLoad = false;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        //当滚动到距离底部还有15个item时加载更多
        if (!mLoad && mCount >= LoadCount && (mCount - mLast <= 15) && mOnLoadListener != null && mPage != mPageCount) {
            setLoad(true);
        }
    }

    public int getPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public RecyclerView setPage(int page) {
        mPage = page;
        return this;
    }

    public RecyclerView setPageCount(int pageCount) {
        mPageCount = pageCount;
        return this;
    }

    /**
     * A call with the current state returns at once, so scrolling during a load does not call
     * onLoad again. A listener must be set before setLoad(true), because onAnimationEnd calls it
     * without a check.
     */
    public RecyclerView setLoad(boolean load) {
        if (load == mLoad) {
            return this;
        }
        mLoad = load;
        if (load) {
            // The footer is built once and reused. It is a 30 dp centered row holding a 17 dp
            // spinner, which animates only while its window is visible, and a grey label.
            if (ll_load == null) {
                ll_load = new LinearLayout(getContext());
                ll_load.setOrientation(LinearLayout.HORIZONTAL);
                ll_load.setGravity(Gravity.CENTER);
                ll_load.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(30)));
                View view = new View(getContext()) {
                    @Override
                    protected void onWindowVisibilityChanged(int visibility) {
                        super.onWindowVisibilityChanged(visibility);
                        if (visibility == VISIBLE) {
                            ViewUtil.startAnimationDrawable(this, CommonAppContext.LoadingImgId);
                        } else {
                            ViewUtil.stopAnimationDrawable(this);
                        }
                    }
                };
                ll_load.addView(view);
                ViewUtil.setSize(view, DpUtil.dp2px(17), DpUtil.dp2px(17));
                TextView tv = new TextView(getContext());
                tv.setPadding(DpUtil.dp2px(10), 0, 0, 0);
                tv.setText("努力加载中...");
                tv.setTextSize(13);
                tv.setTextColor(ViewUtil.getColor(getContext(), R.color.color_66));
                ll_load.addView(tv);
            }
            // The old listener is cleared before cancel, because cancelling also ends the
            // animation and would otherwise run a pending removeBottom or onLoad. Alpha is reset
            // because a fade-out may have stopped part way.
            ll_load.animate().setListener(null).cancel();
            ll_load.setAlpha(1);
            // This animation changes no property; it only waits out the 250 ms start delay and its
            // duration before onLoad runs.
            ll_load.animate().setStartDelay(250).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mOnLoadListener.onLoad();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
            addBottom(ll_load);
        } else {
            if (ll_load != null) {
                // The footer fades out over 500 ms and only then is detached through removeBottom;
                // if it was never built, only the flag changes.
                ll_load.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        removeBottom();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
        }
        return this;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
