// Stand-in for the aboomy banner's Banner (com.to.aboomy.banner, not served here): a carousel over
// a ViewPager whose pages the caller's HolderCreator makes, with an optional dot indicator, page
// clicks, rounded corners, side margins and timed turning.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager mViewPager;
    private HolderCreator mHolderCreator;
    private View mIndicator;
    private OnPageClickListener mPageClickListener;
    private ViewPager.OnPageChangeListener mOuterListener;
    private List<?> mPages = new ArrayList<>();
    private boolean mAutoPlay = true;
    private long mTurningTime = 3000;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            if (count > 1) {
                // From the last page this wraps to 0, and the smooth scroll runs backwards across
                // every page. The aboomy Banner keeps extra copies of the pages at both ends, so
                // its turning always goes on in the same direction.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, mTurningTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setClipToPadding(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator instanceof IndicatorView) {
                    ((IndicatorView) mIndicator).onPageSelected(position);
                }
            }
        });
    }

    /** Shows the given view as the page indicator at the bottom centre; null shows none. */
    public Banner setIndicator(View indicator) {
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = indicator;
        if (indicator != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView(indicator, lp);
        }
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopTurning();
        }
        return this;
    }

    public Banner setAutoTurningTime(long turningTime) {
        mTurningTime = turningTime;
        return this;
    }

    public Banner setRoundCorners(final float radius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return this;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    /**
     * pageMargin: how much of each neighbouring page shows at the sides; itemMargin: the gap
     * between two pages.
     */
    public Banner setPageMargin(int pageMargin, int itemMargin) {
        int side = pageMargin + itemMargin;
        mViewPager.setPadding(side, 0, side, 0);
        mViewPager.setPageMargin(itemMargin);
        return this;
    }

    /** The transformer sees 0 for the centred page, also when side margins are set. */
    public Banner setPageTransformer(boolean reverseDrawingOrder, final ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int clientWidth = mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft()
                        - mViewPager.getPaddingRight();
                float shift = clientWidth > 0 ? mViewPager.getPaddingLeft() / (float) clientWidth : 0;
                transformer.transformPage(page, position - shift);
            }
        });
        return this;
    }

    public Banner setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        return this;
    }

    /** The listener told of the page changes, in place of any given before. */
    public Banner setOuterPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOuterListener != null) {
            mViewPager.removeOnPageChangeListener(mOuterListener);
        }
        mOuterListener = listener;
        if (listener != null) {
            mViewPager.addOnPageChangeListener(listener);
        }
        return this;
    }

    public Banner setPages(List<?> pages) {
        return setPages(pages, 0);
    }

    /** Shows the pages, starting at startPosition (kept within the list). */
    public Banner setPages(List<?> pages, int startPosition) {
        mPages = pages == null ? new ArrayList<>() : pages;
        mViewPager.setAdapter(new PageAdapter());
        int start = Math.max(0, Math.min(startPosition, mPages.size() - 1));
        mViewPager.setCurrentItem(start, false);
        if (mIndicator instanceof IndicatorView) {
            ((IndicatorView) mIndicator).initIndicatorCount(mPages.size());
            ((IndicatorView) mIndicator).onPageSelected(start);
        }
        if (mAutoPlay) {
            startTurning();
        }
        return this;
    }

    /** The index in the page list of the page shown. */
    public int getCurrentPager() {
        return mViewPager.getCurrentItem();
    }

    public void startTurning() {
        stopTurning();
        if (mAutoPlay && mPages.size() > 1) {
            mTurning = true;
            postDelayed(mTurnTask, mTurningTime);
        }
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mTurning) {
            removeCallbacks(mTurnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTurning) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, mTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, mTurningTime);
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = mHolderCreator.createView(container.getContext(), position, mPages.get(position));
            if (mPageClickListener != null) {
                view.setOnClickListener(v -> mPageClickListener.onPageClick(v, position));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
