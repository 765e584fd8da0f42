/*
 * Shows withdrawal details in two swipeable tabs: a coin tab titled with the configured votes
 * name, then a cash tab. main() builds one FrameLayout container per page, a ViewPager over them,
 * and a MagicIndicator whose titles switch pages. The indicator and pager are bound so that either
 * one follows the other. Each page's view holder is created in loadPageData the first time that
 * page is shown. Every later selection of the page reloads its data.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.views.AbsCashDetailViewHolder;
import com.pelbelia.main.views.CashCashViewHolder;
import com.pelbelia.main.views.CashCoinViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 提现明细
 */

public class CashDetailActivity extends AbsActivity {
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Indexed by page position and null for a page until it is first shown.
     */
    private AbsCashDetailViewHolder[] mViewHolders;
    private List<FrameLayout> mViewList;
    /**
     * Must agree with the number of titles and with the position branches in loadPageData.
     */
    private static final int PAGE_COUNT = 2;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, CashDetailActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_detail;
    }

    @Override
    protected void main() {
        mViewList = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // With two pages, a limit of 1 keeps both page views attached once they are created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, so returning to a tab reloads its data, not only the
                // first visit.
                loadPageData(position);
            }
        });
        // loadPageData returns early while this array is null.
        mViewHolders = new AbsCashDetailViewHolder[PAGE_COUNT];
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);
        // The votes name is formatted into the first tab's title string.
        final String votesName = CommonAppConfig.getInstance().getConfig().getVotesName();
        final String[] titles = {
                getString(R.string.cash_coin_detail, votesName),
                WordUtil.getString(R.string.cash_cash_detail)
        };
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.gray3));
                titleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.textColor));
                titleView.setText(titles[index]);
                titleView.setTextSize(17);
                titleView.getPaint().setFakeBoldText(true);
                // Clicking a title moves the pager; ViewPagerHelper.bind below carries pager
                // changes back to the indicator.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; the selected tab shows only through the title
                // colours.
                return null;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // A blank ColorDrawable reporting a 70dp intrinsic width acts as the gap between the two
        // titles.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DpUtil.dp2px(70);
            }
        });
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // Page 0 gets no onPageSelected at start, so it is loaded directly.
        loadPageData(0);
    }

    /**
     * 加载页面数据
     */
    private void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        // Example: the first time page 1 is selected, this slot is null, so a CashCashViewHolder
        // is built in frame 1, stored, attached, subscribed and loaded; later selections skip
        // straight to loadData.
        AbsCashDetailViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {
                return;
            }
            FrameLayout frameLayout = mViewList.get(position);
            if (frameLayout == null) {
                return;
            }
            // Only positions 0 and 1 have holders; any other position leaves vh null and returns
            // below.
            if (position == 0) {
                vh = new CashCoinViewHolder(mContext, frameLayout);
            } else if (position == 1) {
                vh = new CashCashViewHolder(mContext, frameLayout);
            }
            if (vh == null) {
                return;
            }
            // Stored before attaching, so later calls for this position reuse the holder instead
            // of creating another one.
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        if (vh != null) {
            vh.loadData();
        }
    }


}
