/*
 * Builds a home shop screen: a pager of category pages under a scrolling title indicator, with a
 * top bar of shortcuts. Page 0 is a fixed recommend page, and further pages come from category
 * JSON held in AppTypeConfig. mTypeList, mViewList and mViewHolders stay index-aligned, and each
 * page's holder is created only when that page is first selected. When no categories were stored
 * at start, the recommend page calls showTypes later to add their tabs. The holder registers on
 * EventBus in its constructor and unregisters in onDestroy, which is how search text comes back
 * from the search screen.
 */
package com.pelbelia.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.custom.MyViewPager;
import com.pelbelia.common.custom.ScaleTransitionPagerTitleView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.VersionUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.ShopCarActivity;
import com.pelbelia.main.custom.RedPacketBonusDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.LiveSearchActivity;
import com.pelbelia.main.shop.ShopTypeViewHolder;
import com.pelbelia.main.shop.bean.ShoppingMallTypeBean;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainIndexViewHolder extends AbsMainViewHolder implements View.OnClickListener {

    private AppBarLayout app_bar;
    private ImageView img_type;
    private ImageView img_bonus;
    private LinearLayout ll_scan;
    private ImageView img_shopCar;
    private RelativeLayout rl_search;
    private MyViewPager mViewPager;
    private MagicIndicator mIndicator;
    private RelativeLayout rl_image;
    private RelativeLayout rl_top;
    /**
     * Entry 0 is always the fixed recommend tab with id "0", and the rest are stored categories in
     * stored order.
     */
    private List<ShoppingMallTypeBean> mTypeList;
    /**
     * Same length as mTypeList; an entry stays null until its page is first selected.
     */
    private AbsMainViewHolder[] mViewHolders;
    private ShopRecommendViewHolder shopRecommendViewHolder;
    private ShopTypeViewHolder shopTypeViewHolder;
    /**
     * One empty container per tab; a page's holder attaches its view into the container at the
     * same index.
     */
    private List<FrameLayout> mViewList;

    private ProcessResultUtil mProcessResultUtil;
    /**
     * Action to run once the scanner's permissions are handled.
     */
    private Runnable mStartRunnable;
    /**
     * 弹窗
     */
    private ProgressDiglogUtils diglogUtils;

    public MainIndexViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_index_shop;
    }

    /**
     * Order matters: initView needs mTypeList to create one container per tab, and initIndicator
     * reads the same list. initViewPager sizes mViewHolders from it.
     */
    @Override
    public void init() {
        diglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil((FragmentActivity) mContext);
        initTopData();
        initView();
        initIndicator();
        initViewPager();
    }

    /**
     * Builds a fresh list each call, which lets showTypes rerun it after categories have been
     * stored.
     */
    private void initTopData() {
        mTypeList = new ArrayList<>();

        ShoppingMallTypeBean bean0 = new ShoppingMallTypeBean();
        bean0.category_id = "0";
        bean0.category_name = "首页";
        mTypeList.add(bean0);



        String shopFirstTypeData = AppTypeConfig.getShopFirstTypeData();
        // With nothing stored, only the recommend tab exists.
        if (!TextUtils.isEmpty(shopFirstTypeData)) {
            JSONArray jsonArray = JSONArray.parseArray(shopFirstTypeData);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ShoppingMallTypeBean bean = new ShoppingMallTypeBean();
                bean.category_id = object.getString("category_id");
                bean.category_name = object.getString("category_name");
                mTypeList.add(bean);
            }
        }
    }

    private void initView() {
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        img_type = (ImageView) findViewById(R.id.img_type);
        img_type.setOnClickListener(this);
        ll_scan= (LinearLayout) findViewById(R.id.ll_scan);
        img_bonus=(ImageView) findViewById(R.id.img_bonus);
        img_bonus.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        img_shopCar = (ImageView) findViewById(R.id.img_shopCar);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        img_shopCar.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        mViewPager = (MyViewPager) findViewById(R.id.viewPager);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        rl_top.setPadding(0, ScreenDimenUtil.getInstance().getStatusBarHeight(), 0, 0);
        mViewList = new ArrayList<>();
        for (int i = 0; i < mTypeList.size(); i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(params);
            mViewList.add(frameLayout);
        }

        // A limit of size minus one keeps every page alive while swiping; with 5 tabs the limit is
        // 4. A single tab leaves the default.
        if (mTypeList.size() > 1) {
            mViewPager.setOffscreenPageLimit(mTypeList.size() - 1);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTypeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_66));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_d1));
                colorTransitionPagerTitleView.setText(mTypeList.get(position).category_name);
                colorTransitionPagerTitleView.setTextSize(17);
                // Tapping a title scrolls the pager smoothly to that page, which then fires
                // onPageSelected.
                colorTransitionPagerTitleView.setOnClickListener(v -> {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position, true);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(DpUtil.dp2px(5));
                indicator.setRoundRadius(DpUtil.dp2px(2));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.color_d1));
                return indicator;
            }
        });
        // Marks the first title as selected before the navigator is attached.
        commonNavigator.onPageSelected(0);
        mIndicator.setNavigator(commonNavigator);
    }


    private void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Creates or refreshes the chosen page first, then tells each created holder
                // whether it is now the visible one.
                loadPageData(position);
                for (int i = 0, length = mViewHolders.length; i < length; i++) {
                    AbsMainViewHolder vh = mViewHolders[i];
                    if (vh != null) {
                        vh.setShowed(position == i);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding makes the indicator follow pager scrolls and selections.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        mViewHolders = new AbsMainViewHolder[mTypeList.size()];
    }

    /**
     * The recommend page has stored the categories: a start that found none stored (tab 0 only)
     * builds their tabs now.
     */
    private void showTypes() {
        // Runs only while the recommend tab is the sole tab, so repeated calls cannot add tabs
        // twice.
        if (mTypeList.size() > 1) {
            return;
        }
        initTopData();
        // Adds containers for indices 1 and up only; index 0 keeps its existing container and
        // recommend holder.
        for (int i = 1; i < mTypeList.size(); i++) {
            mViewList.add(new FrameLayout(mContext));
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(mTypeList.size() - 1);
        // copyOf keeps the existing holders and pads the new slots with null, so the new pages are
        // created lazily. For example, length 1 grows to 4 when three categories were stored.
        mViewHolders = Arrays.copyOf(mViewHolders, mTypeList.size());
        // Rebuilds the indicator so its title count matches the new list.
        initIndicator();
    }

    /**
     * 加载页面数据
     */
    private void loadPageData(int position) {
        // Null until initViewPager has run.
        if (mViewHolders == null) {
            return;
        }
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList == null || position >= mViewList.size()) {
                return;
            }
            FrameLayout frameLayout = mViewList.get(position);
            if (frameLayout == null) {
                return;
            }
            // The recommend page gets the callback that adds category tabs. Other pages are
            // filtered by their tab's category id. Each field keeps only the most recently created
            // holder of its kind.
            if (position == 0) {
                vh = shopRecommendViewHolder = new ShopRecommendViewHolder(mContext, frameLayout);
                shopRecommendViewHolder.setOnTypes(this::showTypes);
            } else {
                vh = shopTypeViewHolder = new ShopTypeViewHolder(mContext, frameLayout);
                shopTypeViewHolder.setTypeId(mTypeList.get(position).category_id);
            }
            if (vh == null) {
                return;
            }
            // Cached so later selections skip creation and only call loadData again.
            mViewHolders[position] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        // Called on every selection; each page holder decides for itself whether to fetch again.
        vh.loadData();
    }


    @Override
    public void loadData() {

        // Returning to the first tab may not fire onPageSelected when it is already current, so
        // page 0 is loaded directly here.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0, true);
            StatusBarUtil.setStatusColor((Activity) mContext, R.color.white, true);
            loadPageData(mViewPager.getCurrentItem());
        }
        // On the first load, for a logged-in user, and when the configured version code is not
        // above the installed version, this checks for a bonus silently. A dialog appears only if
        // one is available.
        int versionCode = Integer.parseInt(CommonAppConfig.getInstance().getConfig().getVersionCode());
        if (isFirstLoadData() && CommonAppConfig.getInstance().isLogin()) {
            if (versionCode <= Integer.parseInt(VersionUtil.getVersion())) {
                getJf(false);
            }
        }

    }


    /**
     * Passes visibility to the current page's holder. Any exception is ignored, such as the one
     * thrown when that page's holder has not been created yet.
     */
    @Override
    public void setShowed(boolean showed) {
        super.setShowed(showed);
        if (mViewHolders != null && mViewPager != null) {
            try {
                mViewHolders[mViewPager.getCurrentItem()].setShowed(showed);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Cart, bonus and scanner require login and otherwise open the login screen. Category and
     * search do not.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_type) {
            WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_TYPE);
        } else if (i == R.id.img_shopCar) {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);

            }else {
                Intent intent = new Intent(mContext, ShopCarActivity.class);
                mContext.startActivity(intent);
            }

        } else if (i == R.id.rl_search) {
            Intent intent = new Intent(mContext, LiveSearchActivity.class);
            // SearchType 0 marks this search as coming from here, and the entered text returns
            // through inputSearchEvent.
            intent.putExtra("SearchType", 0);
            mContext.startActivity(intent);
        } else if(i==R.id.img_bonus){
            //红包值抽取
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);

            }else {
                getJf(true);
            }

        }else if(i==R.id.ll_scan){
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
            }else {
                checkPermission();
            }
        }
    }

    /**
     * Only works once page 0's holder has been created by loadPageData.
     */
    public void scrollListTop() {

        shopRecommendViewHolder.scrollToTop();
    }


    private String getSign() {
        String uid = SpUtil.getInstance().getStringValue("uid");
        return Encript.md5(uid + "YOUR_SIGN_SALT");
    }


    /**
     * Runs on the main thread, and handles only events tagged with search type 0. Other search
     * types are left for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inputSearchEvent(LiveSearchEvevt evevt) {
        if (evevt.getSearchType() == 0) {
            String search = evevt.getSearch();
            // The keyword is URL-encoded before it is appended as a query parameter.
            String url = HtmlConfig.SHOPPING_MALL_SEARCH + "&keywords=" + Uri.encode(search);
            WebViewActivity.forward2(mContext, url);
        }

    }


    @Override
    public void onDestroy() {
        // Unregisters before the parent teardown, matching the registration made in the
        // constructor.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 抽取を表示して値を取得
     *
     * @param value
     * @param payUrl
     */
    private void initBonusDialog(String value, String payUrl) {
        RedPacketBonusDialog dialog = new RedPacketBonusDialog(value, payUrl);
        dialog.show(((AbsActivity) mContext).getSupportFragmentManager(), "RedPacketBonusDialog");
    }

    /**
     * 投影ポイント
     * isClick trueのクリック事件
     */
    private void getJf(boolean isClick) {

        if (isClick) {
            diglogUtils.showLoadDialog("请稍后", true);
        }
        MainHttpUtil.getRedPacketConversion(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (diglogUtils.isShowing()) {
                    diglogUtils.dismiss();
                }
                if (code == 0) {
                    // The result is the first info entry, a JSON object. Its click_red_envelopes
                    // amount decides the outcome: 0.5 opens the dialog with that amount and the
                    // url, while 0 shows the toast only after a click.
                    JSONObject object = JSON.parseObject(info[0]);
                    if (object.getDouble("click_red_envelopes") > 0) {//弹出抽值
                        initBonusDialog(object.getString("click_red_envelopes"), object.getString("url"));
                    } else {
                        if (isClick) {
                            ToastUtil.show("您没有可领取的市场补贴");
                        }
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (diglogUtils.isShowing()) {
                    diglogUtils.dismiss();
                }
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

    /**
     * 请求访问照相机的权限
     */

    private void checkPermission() {
        mStartRunnable = () -> CaptureActivity2.forward2((Activity) mContext, null);
        mProcessResultUtil.requestPermissions(new String[]
                {
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                }, mStartRunnable);
    }

}
