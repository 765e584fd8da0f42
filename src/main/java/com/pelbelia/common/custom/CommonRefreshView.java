/*
 * Layers a pull-to-refresh list, an empty layout and a retry text in one frame, and drives paging
 * through a DataHelper. refresh and loadMore set mPage and mLoading, then call loadData with one
 * of two callbacks. Those callbacks clear mLoading and put the rows into the helper's adapter.
 * After an empty later page, mNoMore stops paging until the next refresh.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;

import java.util.List;

/**
 * A paged list: pull down (or initData) loads page 1, scrolling to the end loads the next page.
 * The DataHelper asks the server for a page and turns its info into rows; an empty first page
 * shows the empty layout, a failed one a tap-to-retry text.
 */
public class CommonRefreshView extends FrameLayout {

    private Header mHeader;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private TextView mLoadFailure;
    private DataHelper mDataHelper;
    /**
     * The page last asked for; a failed or empty later page steps it back by one.
     */
    private int mPage;
    /**
     * Set while a request is out; loadMore does nothing until a callback clears it.
     */
    private boolean mLoading;
    /**
     * Set by an empty later page and cleared only by refresh.
     */
    private boolean mNoMore;
    private boolean mLoadMoreEnable = true;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new Header(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mHeader.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children are layered in the order they are added, so the empty layout and the retry
        // text, added later, cover the list when shown.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyLayout = new FrameLayout(context);
        mEmptyLayout.setVisibility(GONE);
        addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadFailure = new TextView(context);
        mLoadFailure.setText("加载失败，点击重试");
        mLoadFailure.setGravity(Gravity.CENTER);
        mLoadFailure.setVisibility(GONE);
        mLoadFailure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        addView(mLoadFailure, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on a downward scroll that has reached the bottom, possibly many times; the
                // mLoading and mNoMore checks in loadMore keep this to one request.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public Header getHeader() {
        return mHeader;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setEmptyLayoutId(int layoutId) {
        mEmptyLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mEmptyLayout, true);
    }

    public void setRefreshEnable(boolean refreshEnable) {
        mHeader.setEnabled(refreshEnable);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
    }

    public void setRecyclerViewAdapter(RefreshAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    /**
     * Loads the first page again.
     */
    public void initData() {
        // Shows the spinner by hand, since setRefreshing does not run the refresh listener, then
        // loads page 1.
        mHeader.setRefreshing(true);
        refresh();
    }

    public void showEmpty() {
        mLoadFailure.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
    }

    private RefreshAdapter getAdapter() {
        RefreshAdapter adapter = mDataHelper.getAdapter();
        // Attaches the helper's adapter on first use, so a list works even without
        // setRecyclerViewAdapter.
        if (adapter != null && mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private void refresh() {
        if (mDataHelper == null) {
            // Without a helper, the spinner started by a pull or by initData is stopped.
            mHeader.setRefreshing(false);
            return;
        }
        mLoading = true;
        // A refresh starts paging over, even after an empty page has set mNoMore.
        mNoMore = false;
        mPage = 1;
        mDataHelper.loadData(mPage, mRefreshCallback);
    }

    private void loadMore() {
        if (mDataHelper == null || !mLoadMoreEnable || mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        mPage++;
        mDataHelper.loadData(mPage, mLoadMoreCallback);
    }

    private HttpCallback mRefreshCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            mLoading = false;
            mHeader.setRefreshing(false);
            // A nonzero code is a failure: its message is shown and handling goes through onError.
            if (code != 0) {
                ToastUtil.show(msg);
                onError();
                return;
            }
            List list = mDataHelper.processData(info);
            RefreshAdapter adapter = getAdapter();
            mLoadFailure.setVisibility(GONE);
            if (list == null || list.size() == 0) {
                // An empty first page also clears old rows, so stale rows do not stay behind the
                // empty layout.
                if (adapter != null) {
                    adapter.clearData();
                }
                showEmpty();
            } else {
                mEmptyLayout.setVisibility(GONE);
                if (adapter != null) {
                    adapter.refreshData(list);
                }
            }
            // A null list is reported with a count of 0.
            mDataHelper.onRefreshSuccess(list, list == null ? 0 : list.size());
        }

        @Override
        public void onError() {
            mLoading = false;
            mHeader.setRefreshing(false);
            RefreshAdapter adapter = getAdapter();
            // When rows are already shown, a failed refresh keeps them; the retry text appears
            // only over an empty list.
            if (adapter == null || adapter.getItemCount() == 0) {
                mEmptyLayout.setVisibility(GONE);
                mLoadFailure.setVisibility(VISIBLE);
            }
            mDataHelper.onRefreshFailure();
        }
    };

    private HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            mLoading = false;
            if (code != 0) {
                ToastUtil.show(msg);
                onError();
                return;
            }
            List list = mDataHelper.processData(info);
            if (list == null || list.size() == 0) {
                // With pages 1 and 2 shown, an empty page 3 sets mPage back to 2 and stops further
                // requests.
                mPage--;
                mNoMore = true;
            } else {
                RefreshAdapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.insertList(list);
                }
            }
            mDataHelper.onLoadMoreSuccess(list, list == null ? 0 : list.size());
        }

        @Override
        public void onError() {
            mLoading = false;
            // Steps back so the next scroll to the bottom asks for the same page again.
            mPage--;
            mDataHelper.onLoadMoreFailure();
        }
    };

    /**
     * The pull-down header; its accent colour is the spinner's.
     */
    public static class Header extends SwipeRefreshLayout {

        public Header(Context context) {
            super(context);
        }

        public void setAccentColor(int color) {
            setColorSchemeColors(color);
        }
    }

    public interface DataHelper<T> {

        RefreshAdapter<T> getAdapter();

        /**
         * Must answer through the callback for page p, starting at 1; until it does, scrolling
         * requests no further page.
         */
        void loadData(int p, HttpCallback callback);

        /**
         * Turns the info array of a successful answer into rows; null or empty means there are no
         * rows.
         */
        List<T> processData(String[] info);

        // What a list does after a page: nothing unless it says.

        default void onRefreshSuccess(List<T> list, int listCount) {
        }

        default void onRefreshFailure() {
        }

        default void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount) {
        }

        default void onLoadMoreFailure() {
        }
    }
}
