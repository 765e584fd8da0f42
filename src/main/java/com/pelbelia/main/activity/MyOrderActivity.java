/*
 * Hosts the user's orders in a two-page ViewPager with tab-like text buttons, and creates each
 * page's view holder the first time that page is loaded. Intent extras for user type, order type,
 * room id and O2O order type are copied into public fields before any page is built. Selecting a
 * page, by swipe or by tab tap, reloads its data, updates the tab highlighting, marks which holder
 * is shown and relabels the right-hand button. That button opens the after-sale screens on page 0
 * and the evaluation list on page 1.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.UnionEvaListActivity;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.main.views.O2oOrderListViewHolder;
import com.pelbelia.main.views.ShopOrderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list with two pager pages: page 0 mall orders (ShopOrderViewHolder), page 1 O2O orders
 * (O2oOrderListViewHolder).
 */
public class MyOrderActivity extends AbsActivity implements  View.OnClickListener {
    private ViewPager mViewPager;
    private List<FrameLayout> mViewList;
    /**
     * One slot per page, indexed like mViewList; loadPageData fills each slot on first use.
     */
    private AbsMainViewHolder[] mViewHolders;
    private LinearLayout ll_title;
    private TextView tv_o2oTitle, tv_mall,tv_o2o;
    /**
     * The same object as slot 0, kept so onAttachedToWindow can call its initTab.
     */
    private ShopOrderViewHolder shopOrderViewHolder;
    private TextView tv_right;
    /**
     * Stays -1 when the orderType extra is absent; public so other code holding this activity can
     * read it.
     */
    public int mOrderType=-1;
    public String mRoomId;
    /**
     * 1 unless the userType extra says otherwise; tv_right opens the merchant after-sale screen
     * for 1 and the user after-sale screen for any other value.
     */
    public int mUserType=1;
    /**
     * -1 when the O2oOrderType extra is absent.
     */
    public int mO2oOrderType=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void main() {
        mUserType=getIntent().getIntExtra("userType",1);
        setWindowStatusBar(this, R.color.white);

        if (getIntent().hasExtra("orderType")){
            mOrderType =getIntent().getIntExtra("orderType",-1);
        }
        if (getIntent().hasExtra("roomId")){
            mRoomId =getIntent().getStringExtra("roomId");
        }
        mO2oOrderType = getIntent().getIntExtra("O2oOrderType", -1);
        ll_title = findViewById(R.id.ll_title);
        tv_o2oTitle = findViewById(R.id.tv_o2oTitle);
        tv_mall = findViewById(R.id.tv_mall);
        tv_o2o = findViewById(R.id.tv_o2o);
        tv_right =findViewById(R.id.tv_right);

        // Page 0 starts highlighted, matching the first page that initTab loads.
        tv_mall.setSelected(true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps both pages attached once they are created, so switching pages does
        // not destroy a holder's views.
        mViewPager.setOffscreenPageLimit(2);
        mViewList = new ArrayList<>();
        int childCount = 2;
        for (int i = 0; i < childCount; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, so a page reloads its data each time it is shown, not
                // only the first time.
                loadPageData(position);
                if (position==0){
                    tv_right.setText("售后");
                }else {
                    tv_right.setText("评价");
                }
                tv_mall.setSelected(position == 0);
                tv_mall.setTextColor(mContext.getResources().getColor(position == 0 ? R.color.white : R.color.color_d1));
                tv_o2o.setSelected(position == 1);
                tv_o2o.setTextColor(mContext.getResources().getColor(position == 1 ? R.color.white : R.color.color_d1));
                AbsMainViewHolder[] holders = mViewHolders;
                if (holders != null) {
                    int length = holders.length;
                    for (int i = 0; i < length; i++) {
                        AbsMainViewHolder holder = holders[i];
                        if (holder != null) {
                            holder.setShowed(position == i);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must be assigned before initTab, because loadPageData returns early while this array is
        // null.
        mViewHolders = new AbsMainViewHolder[2];
        initTab();
    }

    private void initTab() {
        loadPageData(0);
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shopOrderViewHolder!=null)
        shopOrderViewHolder.initTab();
    }
    private void loadPageData(int position) {

        AbsMainViewHolder[] holders = mViewHolders;
        // Guards against pages that have no holder slot.
        if (holders == null || position >= holders.length) {
            return;
        }
        AbsMainViewHolder vh = holders[position];
        // On the first visit the holder is built inside the page's FrameLayout, stored in its
        // slot, attached and tied to the activity lifecycle.
        if (vh == null) {
            List<FrameLayout> list = mViewList;
            if (list != null && position < list.size()) {
                FrameLayout container = list.get(position);
                if (container == null) {
                    return;
                }
                if (position == 0) {
                    vh = shopOrderViewHolder = new ShopOrderViewHolder(mContext, container);
                } else if (position == 1) {
                    vh = new O2oOrderListViewHolder(mContext, container);
                }
                if (vh == null) {
                    return;
                }
                holders[position] = vh;
                vh.addToParent();
                vh.subscribeActivityLifeCycle();
            }
        }
        // New and existing holders both load data; for example, returning to page 1 calls loadData
        // on the holder built earlier.
        if (vh != null) {
            vh.loadData();
        }

    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mall) {
            // Restyles the tabs directly; onPageSelected does the same styling when the page
            // actually changes.
            if (!tv_mall.isSelected()){
                tv_mall.setSelected(true);
                tv_mall.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_o2o.setSelected(false);
                tv_o2o.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            }
            if (mViewPager != null){
                mViewPager.setCurrentItem(0,true);
            }
        } else if (id == R.id.tv_o2o) {
            if (!tv_o2o.isSelected()){
                tv_o2o.setSelected(true);
                tv_o2o.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_mall.setSelected(false);
                tv_mall.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            }
            if (mViewPager != null){
                mViewPager.setCurrentItem(1,true);
            }
        } else if (id == R.id.tv_right) {
            // Chooses by the page currently shown, not by which tab is highlighted.
            if (mViewPager .getCurrentItem()==0){
                //after sale
                if (mUserType==1){
                    startActivity(new Intent(mContext,After_sale_merchantActivity.class));
                }else {
                    startActivity(new Intent(mContext,After_sale_Activity.class));
                }

            }else {
                Intent intent=new Intent(mContext,UnionEvaListActivity.class);
                // The user type travels as a string extra named UserType, for example "1" for the
                // default.
                intent.putExtra("UserType", String.valueOf(mUserType));
                startActivity(intent);
            }
        }

    }
}
