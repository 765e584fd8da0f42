// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served
// here): a scrollable row of the adapter's title views with its indicator drawn beneath them; the
// selected title follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the library's adjust mode, which gives each title an equal share of the width, and its
 * other layout setters.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mIndicatorContainer;
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        mIndicatorContainer = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> provideTitleBounds());
    }

    /**
     * Only keeps the adapter; titles are built when MagicIndicator.setNavigator calls buildTitles,
     * whereas the library's navigator also rebuilds whenever the adapter's notifyDataSetChanged is
     * called.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /** Called by MagicIndicator.setNavigator: asks the adapter for the titles and the indicator. */
    public void buildTitles() {
        mTitleContainer.removeAllViews();
        mIndicatorContainer.removeAllViews();
        mTitles.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mCurrentIndex);
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        markSelected(position);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, 0, 0);
        }
        if (position >= 0 && position < mTitleContainer.getChildCount()) {
            final View title = mTitleContainer.getChildAt(position);
            // The strip scrolls only when a page is selected, while the library's navigator by
            // default also follows the finger during a drag.
            mScrollView.post(() -> mScrollView.smoothScrollTo(
                    title.getLeft() + title.getWidth() / 2 - mScrollView.getWidth() / 2, 0));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitles.size();
        if (positionOffset == 0) {
            markSelected(position);
        } else if (position >= 0 && position + 1 < count) {
            // leftToRight is always true here; the library works out the drag's direction.
            mTitles.get(position).onLeave(position, count, positionOffset, true);
            mTitles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    /** Settles every title: the one at position fully entered and selected, the others left. */
    private void markSelected(int position) {
        for (int i = 0, count = mTitles.size(); i < count; i++) {
            if (i == position) {
                mTitles.get(i).onEnter(i, count, 1f, true);
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onLeave(i, count, 1f, true);
                mTitles.get(i).onDeselected(i, count);
            }
        }
    }

    private void provideTitleBounds() {
        if (mIndicator == null) {
            return;
        }
        List<Rect> titleBounds = new ArrayList<>();
        List<Rect> contentBounds = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            Rect box = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            titleBounds.add(box);
            Rect content = new Rect(box);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Paint paint = tv.getPaint();
                int textWidth = (int) paint.measureText(String.valueOf(tv.getText()));
                int textHeight = (int) (paint.descent() - paint.ascent());
                content.left = box.left + (box.width() - textWidth) / 2;
                content.right = content.left + textWidth;
                content.top = box.top + (box.height() - textHeight) / 2;
                content.bottom = content.top + textHeight;
            }
            contentBounds.add(content);
        }
        mIndicator.onTitlesLaidOut(titleBounds, contentBounds);
        mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
    }
}
