/*
 * Drives the nearby-merchants home tab: a search box, a two-column staggered merchant list and a
 * horizontal row of category shortcuts. The list pages through MainHttpUtil.getCityMerchant with
 * the current search text and the coordinates from AppTypeConfig. doSearch is the only writer of
 * mSearch, which every page request then reads. Typing is debounced through mHandler, and the
 * keyboard search action cancels that pending message and searches at once. init must build
 * mO2OType before initView, because the adapter is created with that list, and initTypeView must
 * come after initView, which looks up ll_type.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.NewsActivity;
import com.pelbelia.main.activity.union.MerchantDetails2Activity;
import com.pelbelia.main.activity.union.MerchantListActivity;
import com.pelbelia.main.activity.union.UnionPayActivity;
import com.pelbelia.main.adapter.UnionMerchantAdapter;
import com.pelbelia.main.bean.MainHomeCityBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both onItemClick overloads are implemented here: one for merchant cards in the list and one for
 * the adapter's type entries.
 */
public class MainNearViewHolder extends AbsMainViewHolder implements View.OnClickListener, UnionMerchantAdapter.OnListItemClickListener<MainHomeCityBean>,
        UnionMerchantAdapter.OnTypeItemClickListener {
    private MainActivity mainActivity;
    private RelativeLayout rl_title;
    private EditText et_search;
    private ImageView img_scan;
    private UnionMerchantAdapter adapter;
    private ImageView img_clear;
    /**
     * Trimmed search text sent with every page request; it stays null until the first doSearch, so
     * the first load goes out without a search term.
     */
    private String mSearch;
    /**
     * Debounce handler; a message with what 0 runs doSearch, and each keystroke replaces the
     * pending one.
     */
    private Handler mHandler;
    private CommonRefreshView mRefreshView;
    private int page = 1;
    /**
     * Category entries parsed from AppTypeConfig.getSerCats, each a map with imageurl,
     * management_id and management_name; shared by the adapter and the shortcut row.
     */
    private List<Map>mO2OType;
    private LinearLayout ll_type;
    private ProcessResultUtil mProcessResultUtil;
    private Runnable mStartRunnable;
    private ProgressDiglogUtils diglogUtils;
    private HorizontalScrollView hsv;


    public MainNearViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_near;
    }

    /**
     * Order matters: the type list must exist before initView creates the adapter, and ll_type
     * must be found before initTypeView fills it.
     */
    @Override
    public void init() {
        mainActivity = (MainActivity) mContext;
        diglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil((FragmentActivity) mContext);
        initO2OType();
        initView();
        initTypeView();
    }

    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        et_search = (EditText) findViewById(R.id.et_search);
        img_scan = (ImageView) findViewById(R.id.img_scan);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setOnClickListener(this);
        img_scan.setOnClickListener(this);

        // The cursor stays hidden until the first touch; the touch listener returns false so the
        // EditText still gets the event and does its normal focus and keyboard handling.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                et_search.setCursorVisible(true);
            }
            return false;
        });
            // The title bar is stretched by the status-bar height and padded by the same amount so
            // its content sits below the status bar, e.g. at density 3 with a 72px status bar: 135
            // + 72 = 207px tall with 72px top padding.
            int barHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + barHeight);
            rl_title.setLayoutParams(params);
            rl_title.setPadding(0, barHeight, 0, 0);

        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRefreshView.setLayoutManager(manager);
        mRefreshView.setEmptyLayoutId(R.layout.view_near_null_data);
        adapter = new UnionMerchantAdapter(mContext, mO2OType);
        adapter.OnListItemClickListener(this);
        adapter.OnTypeItemClickListener(this);
        mRefreshView.setItemDecoration(new GalleryItemDecoration());
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MainHomeCityBean>() {

            @Override
            public RefreshAdapter<MainHomeCityBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, final HttpCallback callback) {
                // The blocking dialog is shown only for page 1, so loading more pages when
                // scrolling does not cover the screen.
                if (p == 1){
                    diglogUtils.showLoadDialog("请稍后...",true);
                }

                // mSearch may be null here (no search yet) or empty (box cleared).
                MainHttpUtil.getCityMerchant(mSearch,
                        AppTypeConfig.getLat(),
                        AppTypeConfig.getLng(),
                        null,
                        p,
                        callback);
            }

            @Override
            public List<MainHomeCityBean> processData(String[]info) {
                // The dialog is closed in processData and again in every success and failure
                // callback, so it goes away whichever way a load ends.
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
                // Arrays.toString joins the items as "[a, b]", which turns the JSON object strings
                // back into one JSON array text for fastjson.
                return JSON.parseArray(Arrays.toString(info),MainHomeCityBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MainHomeCityBean> list, int listCount) {
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
            }

            @Override
            public void onRefreshFailure() {
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreSuccess(List<MainHomeCityBean> loadItemList, int loadItemCount) {
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if (diglogUtils.isShowing()){
                    diglogUtils.dismiss();
                }
            }
        });

        // When MainActivity was started with a "content" extra, the list is loaded already
        // filtered by that text. The text watcher and handler are installed only further down, so
        // this setText does not also queue a debounced search.
        if (mainActivity.getIntent().hasExtra("content")){
            et_search.setText(mainActivity.getIntent().getStringExtra("content"));
            img_clear.setVisibility(View.VISIBLE);
            doSearch();
        }else {
            mRefreshView.initData();
        }

        // Created on the thread running init, so handleMessage and doSearch run on that thread's
        // looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mainActivity.hideKeyBoard();
                if (mHandler != null) {
                    // Drops any debounced search still pending so the same text is not searched
                    // twice.
                    mHandler.removeMessages(0);
                }
                doSearch();
                return true;
            } else {
                return false;
            }
        });

        /**
         * 搜索框文字变化监听
         */
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    // Restarts the 800ms delay on each change: typing "a", "b", "c" 200ms apart
                    // sends one search about 800ms after "c".
                    mHandler.sendEmptyMessageDelayed(0, 800);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mRefreshView.getLayoutManager();

                // Passing null lets the layout manager allocate an array with one entry per span;
                // only the first column's position is checked.
                int[] into = manager.findFirstVisibleItemPositions(null);
                // The category strip appears once the first column's top visible item is past
                // position 0, i.e. the first item has scrolled off, and is hidden again when it
                // returns.
                if (into[0] >= 1) hsv.setVisibility(View.VISIBLE);
                else hsv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        mainActivity.hideKeyBoard();
        int id = v.getId();
        if (id == R.id.img_clear) {
            // Clearing the text goes through the text watcher, which hides the clear icon and
            // schedules a debounced search with empty text.
            et_search.setText("");
        } else if (id == R.id.img_scan) {
            checkPermission();
        }
    }

    @Override
    public void onItemClick(MainHomeCityBean bean, int position, int flag) {
        mainActivity.hideKeyBoard();
        if (flag == 0){
            clickMerchant(bean);
        }else {
            if (CommonAppConfig.getInstance().isLogin()){
                Intent intent = new Intent(mContext, UnionPayActivity.class);
                intent.putExtra("Type",1);
                intent.putExtra("MerchantId",bean.id);
                mContext.startActivity(intent);
            }else {
                LoginActivity.forward(mContext);
            }
        }
    }

    public void clickMerchant(MainHomeCityBean bean){
        Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
        intent.putExtra("merchantId",bean.id);
        mContext.startActivity(intent);
    }

    /**
     * Spacing for the two-column grid: every item gets 10dp below it; the left column gets 10dp
     * left and 5dp right, the right column 5dp left and 10dp right. That gives 10dp at both outer
     * edges and 5 + 5 = 10dp between the columns. Item 0 gets no side insets.
     */
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private int offset = DpUtil.dp2px(10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = offset;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // A span index of -1 means the item has no span assigned yet, so only the bottom
            // offset is applied.
            if (params.getSpanIndex() != -1) {
                if ((params.getSpanIndex() % 2) == 0) {
                    if (position != 0) {
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else {
                    if (position != 0) {
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }

                }
            }
        }
    }
    /**
     * Re-reads the box rather than using the watcher's text, so both the debounce and the keyboard
     * search use the current trimmed value; initData restarts paging from page 1.
     */
    private void doSearch() {
        mSearch = et_search.getText().toString().trim();
        mRefreshView.initData();
    }

    /**
     * Returns the MD5 of the stored "uid" value followed by a fixed constant; uses Encript.md5
     * like getShopSign.
     */
    public String getSign(){
       String sign = "";
        final String mString = "YOUR_SIGN_SALT";
        final String userId = SpUtil.getInstance().getStringValue("uid");
        sign = userId+mString;
        return Encript.md5(sign);
   }
    /**
     * Returns the MD5 of the given id followed by the same kind of constant.
     */
    public String getShopSign(String id){
        String sign = "";
        final String s = "YOUR_SIGN_SALT";

        sign = id+s;
        return Encript.md5(sign);
    }

    /**
     * mO2OType is never null after this runs. If a JSONException is thrown part-way through, the
     * entries already added are kept and the rest are skipped.
     */
    private void initO2OType(){
        mO2OType = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(AppTypeConfig.getSerCats());
            for (int x=0;x<array.length();x++){
                JSONObject object = array.getJSONObject(x);
                Map map = new ArrayMap();
                map.put("imageurl",object.getString("imageurl"));
                map.put("management_id",object.getString("management_id"));
                map.put("management_name",object.getString("management_name"));
                mO2OType.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTypeView(){
        if (mO2OType == null){
            return;
        }
        // Returns early if the row already has children, so calling this again does not add
        // duplicate shortcuts.
        if (ll_type.getChildCount() > 0){
            return;
        }
        int index = 0;
        for (Map map : mO2OType){
            ll_type.addView(typeView(map,index));
            index ++;
        }

    }

    /**
     * Each shortcut is 60dp wide with a 10dp left margin, and the last one also gets a 10dp right
     * margin so the row ends with the same gap, e.g. four types take 4×60 + 5×10 = 290dp.
     */
    private View typeView(final Map map , int pos){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = DpUtil.dp2px(60);
        if (pos == mO2OType.size()-1){
            params.setMargins(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0);
        }else {
            params.setMargins(DpUtil.dp2px(10), 0, 0, 0);
        }
        view.setLayoutParams(params);

        LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        ImgLoader.display(mContext,map.get("imageurl").toString(),img_icon);
        tv_name.setText(map.get("management_name").toString());
        ll_root.setBackground(mContext.getDrawable(R.drawable.linear_selector));
        // Opens the merchant list filtered by this category's id and name. This handler is
        // attached to the inner ll_root, not to the outer view.
        ll_root.setOnClickListener(v -> {
            String typeId = map.get("management_id").toString();
            Intent intent = new Intent(mContext, MerchantListActivity.class);
            intent.putExtra("TypeId",typeId);
            intent.putExtra("TypeName",map.get("management_name").toString());
            mContext.startActivity(intent);
        });
        return view;
    }

    @Override
    public void onItemClick(int position, String typeId,String title) {
        // Position 0 opens the merchant list for the given type; positions 1 to 3 open
        // NewsActivity with fixed NewsType values; any other position does nothing.
        switch (position){
            case 0: {
                Intent intent = new Intent(mContext, MerchantListActivity.class);
                intent.putExtra("TypeId",typeId);
                intent.putExtra("TypeName",title);
                mContext.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(mContext, NewsActivity.class);
                intent.putExtra("NewsType",17);
                mContext.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(mContext, NewsActivity.class);
                intent.putExtra("NewsType",14);
                mContext.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(mContext, NewsActivity.class);
                intent.putExtra("NewsType",15);
                mContext.startActivity(intent);
                break;
            }
        }
    }

    private void checkPermission() {
        //扫一扫权限和访问相机权限
        mStartRunnable = () -> CaptureActivity2.forward2((Activity) mContext,null);

        mProcessResultUtil.requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                mStartRunnable);
    }
}
