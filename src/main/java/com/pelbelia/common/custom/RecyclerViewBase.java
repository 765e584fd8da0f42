/*
 * Hosts a list whose rows come from two callbacks: GetItemCount gives the data count and GetView
 * fills each row's fl_root frame. The inner RecyclerAdapter wraps every row in an item_root layout
 * with extra fl_top and fl_bottom frames, so an optional header view v_top sits in row 0 and a
 * footer v_bottom sits in the last row. setAdapter() installs that adapter, and one of the layout
 * setters picks the layout manager. Scroll callbacks recompute mFirst, mLast and mCount from the
 * current manager and pass them to OnScrollListener. getTotalHeight casts the adapter to
 * RecyclerAdapter, so it needs setAdapter() first.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pelbelia.common.R;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.ViewUtil;

public class RecyclerViewBase extends RecyclerView {

    private Context mContext;
    private View v_top;
    private View v_bottom;
    private GetItemCount mGetItemCount;
    private GetView mGetView;
    private OnScrollListener mOnScrollListener;
    /**
     * Visible range and total count from the last scroll callback.
     */
    public int mFirst, mLast, mCount;
    /**
     * Last state from onScrollStateChanged; the getScrollState override returns this value instead
     * of the framework's own.
     */
    private int mScrollState;
    /**
     * Set by cancel(); while true, dispatchTouchEvent swallows the gesture until it ends.
     */
    private boolean mCancel;
    /**
     * When false, dispatchTouchEvent reports every event as handled without passing it on, so
     * neither the rows nor scrolling see touches.
     */
    private boolean mTouch;
    /**
     * Chooses which row dimension onBindViewHolder fixes: the list's height when true, its width
     * when false.
     */
    private boolean mHorizontal;

    public RecyclerViewBase(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The top and bottom flags only pass through to the listener; only scrollToTop and
     * scrollToBottom set them true. GridLayoutManager extends LinearLayoutManager, so it is tested
     * inside that branch. With any other manager the three fields keep their old values but are
     * still reported.
     */
    public void onScrolled(boolean top, boolean bottom) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) layoutManager;
                mFirst = mLayoutManager.findFirstVisibleItemPosition();
                mLast = mLayoutManager.findLastVisibleItemPosition();
                mCount = mLayoutManager.getItemCount();
            } else {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                mFirst = mLayoutManager.findFirstVisibleItemPosition();
                mLast = mLayoutManager.findLastVisibleItemPosition();
                mCount = mLayoutManager.getItemCount();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Only the first span's positions are read, so the range reflects span 0 alone.
            mFirst = mLayoutManager.findFirstVisibleItemPositions(null)[0];
            mLast = mLayoutManager.findLastVisibleItemPositions(null)[0];
            mCount = mLayoutManager.getItemCount();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(mFirst, mLast, mCount, top, bottom);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Every framework scroll reports both edge flags as false.
        onScrolled(false, false);
    }

    @Override
    public void onScrollStateChanged(int state) {
        mScrollState = state;
        super.onScrollStateChanged(state);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Example: after cancel(), MOVE events return true and reach no child; the following UP
        // returns false and clears the flag, so the next DOWN goes through normally.
        if (mCancel) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mCancel = false;
                return false;
            } else {
                return true;
            }
        } else {
            // With mTouch false this returns true without calling super.
            return !mTouch || super.dispatchTouchEvent(e);
        }
    }

    private void init(Context context) {
        mCancel = false;
        mTouch = true;
        mHorizontal = false;
        mFirst = 0;
        mLast = 0;
        mCount = 0;
        mScrollState = 0;
        mContext = context;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Lets the adapter keep one placeholder row when the data is empty, so a header or footer
     * still has a row to live in.
     */
    private boolean ifAddTopOrBottom() {
        return v_top != null || v_bottom != null;
    }

    public int getTotalHeight() {
        return getTotalHeight(-1);
    }

    /**
     * Builds and binds a fresh holder for each position and measures only fl_root, so header and
     * footer frames add no height. A negative itemCount uses the adapter's count, which includes
     * the placeholder row. One column sums the heights; several columns deal position i to column
     * i % count and return the tallest column. Padding is always added. With no adapter the result
     * is 0.
     */
    public int getTotalHeight(int itemCount) {
        if (getAdapter() != null) {
            RecyclerAdapter adapter = (RecyclerAdapter) getAdapter();
            int count;
            if (getLayoutManager() instanceof GridLayoutManager) {
                count = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                count = ((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount();
            } else {
                count = 1;
            }
            int i;
            int j;
            ArrayMap<Integer, Integer> map = new ArrayMap<>();
            RecyclerAdapter.ViewHolder viewHolder;
            FrameLayout fl_root;
            if (itemCount < 0) {
                // This call also refreshes the adapter's cached mItemCount, which onBindViewHolder
                // reads below.
                itemCount = adapter.getItemCount();
            }
            // The top and bottom views stay in their on-screen rows while rows are measured here.
            View top = v_top;
            View bottom = v_bottom;
            v_top = null;
            v_bottom = null;
            for (int k = 0; k < itemCount; k++) {
                viewHolder = adapter.onCreateViewHolder(this, adapter.getItemViewType(k));
                adapter.onBindViewHolder(viewHolder, k);
                fl_root = viewHolder.fl_root;
                fl_root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A spec of 0 is UNSPECIFIED, so the frame takes its full content height rather
                // than a height limited by the list.
                fl_root.measure(0, 0);
                map.put(k, fl_root.getMeasuredHeight());
            }
            v_top = top;
            v_bottom = bottom;
            if (count == 1) {
                int sum = 0;
                for (j = 0; j < itemCount; j++) {
                    sum += map.get(j);
                }
                return sum + getPaddingTop() + getPaddingBottom();
            } else {
                int[] totalHeight = new int[count];
                for (i = 0; i < count; i++) {
                    totalHeight[i] = 0;
                }
                for (i = 0; i < itemCount; i++) {
                    // Example with 3 spans and heights 10, 20, 30, 40: the columns get 50, 20 and
                    // 30, so 50 plus padding is returned.
                    totalHeight[i % count] += map.get(i);
                }
                int max = 0;
                for (j = 0; j < count; j++) {
                    if (totalHeight[j] > max) {
                        max = totalHeight[j];
                    }
                }
                return max + getPaddingTop() + getPaddingBottom();
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getScrollState() {
        return mScrollState;
    }

    /**
     * Raw data count from the callback, without the placeholder row that
     * RecyclerAdapter.getItemCount may add.
     */
    public int getItemCount() {
        if (mGetItemCount != null) {
            return mGetItemCount.getItemCount();
        } else {
            return 0;
        }
    }

    public RecyclerView setTouchMode(boolean touch) {
        mTouch = touch;
        return this;
    }

    public RecyclerView setLinearLayout() {
        return setLinearLayout(LinearLayoutManager.VERTICAL);
    }

    /**
     * Setters return this so calls can be chained; the orientation is a LinearLayoutManager
     * constant.
     */
    public RecyclerView setLinearLayout(int orientation) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(orientation);
        setLayoutManager(linearLayoutManager);
        return this;
    }

    public RecyclerView setGridLayout(int spanCount) {
        setLayoutManager(new GridLayoutManager(mContext, spanCount));
        return this;
    }

    public RecyclerView setStaggeredGridLayout(int spanCount, int orientation) {
        setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation));
        return this;
    }

    /**
     * Only takes effect on the next bind of each row.
     */
    public RecyclerView modeHorizontal(boolean b) {
        mHorizontal = b;
        return this;
    }

    /**
     * The view is detached from its current parent first because a view can have only one parent.
     * With data, only row 0 is rebound. With none, the adapter count goes between 0 and 1, so a
     * full refresh is needed.
     */
    public void addTop(View view) {
        v_top = view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        if (getItemCount() > 0) {
            notifyDataSetChanged(0);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Same refresh rule as addTop: rebind row 0, or a full refresh when the placeholder row
     * appears or disappears.
     */
    public void removeTop() {
        v_top = null;
        if (getItemCount() > 0) {
            notifyDataSetChanged(0);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Same as addTop, but the footer belongs to the last data row, so that row is rebound.
     */
    public void addBottom(View view) {
        v_bottom = view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        if (getItemCount() > 0) {
            notifyDataSetChanged(getItemCount() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    public void removeBottom() {
        v_bottom = null;
        if (getItemCount() > 0) {
            notifyDataSetChanged(getItemCount() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Change animations are turned off so that notifyItemChanged rebinds the existing holder in
     * place instead of cross-fading a copy. The cast relies on the installed item animator being a
     * SimpleItemAnimator.
     */
    public void setAdapter() {
        setAdapter(new RecyclerAdapter());
        ((SimpleItemAnimator) this.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void notifyDataSetChanged() {
        // RecyclerView throws IllegalStateException when notified during layout or scrolling; here
        // that refresh is dropped silently.
        try {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
        }
    }

    public void notifyDataSetChanged(int position) {
        try {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                // Offscreen rows are refreshed too, so cached rows are rebound when shown.
                adapter.notifyItemChanged(position);
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Ignores the rest of the current touch gesture; see dispatchTouchEvent.
     */
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void scrollToPosition(int position) {
        // Linear and grid managers put the position at the very top edge, instead of scrolling
        // only as far as needed to show it.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            super.scrollToPosition(position);
        }
    }

    public void scrollToTop() {
        // super is called to skip the offset override above. The edge flag is reported at once
        // because the framework's scroll callback always passes false.
        super.scrollToPosition(0);
        onScrolled(true, false);
    }

    public void scrollToBottom() {
        super.scrollToPosition(getAdapter().getItemCount() - 1);
        onScrolled(false, true);
    }

    public void setGetItemCount(GetItemCount getItemCount) {
        mGetItemCount = getItemCount;
    }

    public void setGetView(GetView getView) {
        mGetView = getView;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Supplies the data row count; the adapter asks for it on every getItemCount.
     */
    public interface GetItemCount {
        int getItemCount();
    }

    /**
     * Fills parent for the given position. Rows are recycled, so parent may still hold content
     * from another position.
     */
    public interface GetView {
        void getView(Context context, FrameLayout parent, int position);
    }

    public interface OnScrollListener {
        void onScroll(int first, int last, int total, boolean top, boolean bottom);

        void onScrollStateChanged(int newState);
    }

    /**
     * mItemCount caches the data count from the last getItemCount call, and onBindViewHolder
     * relies on that cached value.
     */
    class RecyclerAdapter extends Adapter<RecyclerView.ViewHolder> {

        private int mItemCount;

        RecyclerAdapter() {
            mItemCount = 0;
        }

        /**
         * Wraps the three frames of item_root: header slot, content slot and footer slot.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public View v_root;
            public FrameLayout fl_top;
            public FrameLayout fl_root;
            public FrameLayout fl_bottom;

            public ViewHolder(View itemView) {
                super(itemView);
                v_root = itemView;
                fl_top = (FrameLayout) itemView.findViewById(R.id.fl_top);
                fl_root = (FrameLayout) itemView.findViewById(R.id.fl_root);
                fl_bottom = (FrameLayout) itemView.findViewById(R.id.fl_bottom);
            }
        }

        @Override
        public int getItemCount() {
            if (mGetItemCount != null) {
                mItemCount = mGetItemCount.getItemCount();
                // Example: 0 data items with a header gives 1 placeholder row; 5 items give 5
                // rows, because the header and footer share rows 0 and 4.
                return mItemCount + ((ifAddTopOrBottom() && mItemCount == 0) ? 1 : 0);
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding does nothing unless both callbacks are set, which leaves recycled rows
            // unchanged.
            if (mGetView != null && mGetItemCount != null) {
                int width;
                int height;
                if (mHorizontal) {
                    height = getHeight();
                    width = RecyclerView.LayoutParams.WRAP_CONTENT;
                } else {
                    height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    width = getWidth();
                }
                boolean addTop = v_top != null ? true : false;
                boolean addBottom = v_bottom != null ? true : false;
                ViewHolder viewHolder = (ViewHolder) holder;
                // In the placeholder row the content is cleared, and the header and footer both
                // stay in this single row.
                if (mItemCount == 0) {
                    viewHolder.fl_root.removeAllViews();
                    viewHolder.fl_root.setTag(null);
                } else {
                    addTop = addTop && (position == 0);
                    // Example: with 1 item, position 0 is both first and last, so it gets both
                    // header and footer.
                    addBottom = addBottom && (position == mItemCount - 1);
                    mGetView.getView(mContext, viewHolder.fl_root, position);
                    ViewUtil.setSize(viewHolder.fl_root, width, height);
                }
                if (addTop) {
                    View v = viewHolder.fl_top.getChildCount() == 1 ? viewHolder.fl_top.getChildAt(0) : null;
                    // Rebuilding is skipped when the frame already holds v_top as its only child,
                    // so a rebind does not detach and re-add it.
                    if (v == null || v != v_top) {
                        // Detaching from the previous row is required before addView, since a view
                        // with a parent cannot be added again.
                        ViewParent parent = v_top.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(v_top);
                        }
                        viewHolder.fl_top.removeAllViews();
                        viewHolder.fl_top.addView(v_top);
                        ViewUtil.setSize(viewHolder.fl_top, width, height);
                    }
                } else {
                    // Recycled rows that once held the header drop it here.
                    if (viewHolder.fl_top.getChildCount() > 0) {
                        viewHolder.fl_top.removeAllViews();
                    }
                }
                if (addBottom) {
                    View v = viewHolder.fl_bottom.getChildCount() == 1 ? viewHolder.fl_bottom.getChildAt(0) : null;
                    if (v == null || v != v_bottom) {
                        ViewParent parent = v_bottom.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(v_bottom);
                        }
                        viewHolder.fl_bottom.removeAllViews();
                        viewHolder.fl_bottom.addView(v_bottom);
                        ViewUtil.setSize(viewHolder.fl_bottom, width, height);
                    }
                } else {
                    if (viewHolder.fl_bottom.getChildCount() > 0) {
                        viewHolder.fl_bottom.removeAllViews();
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same wrapper layout.
            return new ViewHolder(View.inflate(mContext, R.layout.item_root, null));
        }
    }
}
