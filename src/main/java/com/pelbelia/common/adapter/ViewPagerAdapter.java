/*
 * Shows a fixed set of prebuilt frames as pages, adding a frame to the pager when it is needed and
 * removing it when it leaves.
 */
package com.pelbelia.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Pages that are the given views.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<FrameLayout> mViewList;

    public ViewPagerAdapter(List<FrameLayout> list) {
        mViewList = list;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The frame is removed by position but stays in the list for reuse.
        container.removeView(mViewList.get(position));
    }
}
