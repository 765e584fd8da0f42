/*
 * Lists nearby union merchants in a two-column staggered grid that pages through
 * MainHttpUtil.getCityMerchant using the committed search text, the device's lat/lng and the
 * chosen category id. The category list is parsed once from AppTypeConfig.getSerCats. It is handed
 * to the adapter and also drawn as a horizontal chip bar, which shows only after the grid scrolls
 * past its first item. Typing schedules a debounced search and the keyboard search action runs one
 * at once; both write mSearch before restarting the refresh view, which reads mSearch and
 * mMerchantTypeId on every page load. A "more" popup opens the activity list or review screens,
 * and item taps start map navigation or, after login, a payment screen.
 */
package com.pelbelia.main.activity.union;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.adapter.UnionMerchantAdapter;
import com.pelbelia.main.bean.MainHomeCityBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟商家
 */

public class UnionMerchantActivity extends AbsActivity implements View.OnClickListener, UnionMerchantAdapter.OnListItemClickListener<MainHomeCityBean>, UnionMerchantAdapter.OnTypeItemClickListener {

    /**
     * Alpha range and duration in ms used by toggleBright: from 0.7 to full opacity over 500 ms.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private static final long DURATION = 500;

    private RelativeLayout rl_title;
    private HorizontalScrollView hsv;
    private LinearLayout ll_type;
    private EditText et_search;
    private ImageView img_clear;
    private ImageView img_more;
    private CommonRefreshView mRefreshView;
    private UnionMerchantAdapter adapter;

    private int page = 1;
    /**
     * Flipped at the end of every toggleBright animation, which runs both when the popup opens and
     * when it is dismissed.
     */
    private boolean bright = false;
    /**
     * Category filter sent with every page load; null until a chip or adapter type is picked, and
     * the empty id of the "全部" entry sets it to "".
     */
    private String mMerchantTypeId;
    /**
     * Trimmed search text last committed by doSearch, not the live contents of et_search.
     */
    private String mSearch;
    private Handler mHandler;//搜索延时
    private PopupWindow mPopupWindow;
    private RelativeLayout rl_more_home;
    private RelativeLayout rl_more_act;
    private RelativeLayout rl_more_comment;
    /**
     * Category entries as maps with imageurl, management_id and management_name keys; when the
     * category JSON parses, index 0 is the synthetic "全部" entry.
     */
    private List<Map> mO2OType;
    private AnimUtil animUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_merchant;
    }

    /**
     * Order matters: initO2OType must fill mO2OType before initView hands it to the adapter, and
     * initTypeView needs ll_type, which initView looks up.
     */
    @Override
    protected void main() {
        initO2OType();
        initView();
        initTypeView();
        initPop();
    }

    private void initView() {

        rl_title = findViewById(R.id.rl_title);
        et_search = findViewById(R.id.et_search);
        img_clear = findViewById(R.id.img_clear);
        img_more = findViewById(R.id.img_more);
        img_clear.setOnClickListener(this);
        img_more.setOnClickListener(this);

        // The cursor stays hidden until the first touch down; the listener returns false so the
        // EditText still handles the touch and takes focus.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//监听事件
                et_search.setCursorVisible(true);//设置输入框中的光标为可见
            }
            return false;
        });

        // The title bar is the status bar height plus 45dp and is top-padded by the status bar
        // height, so its content sits just below the status bar; -1 is MATCH_PARENT.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams rl_title_lp = new RelativeLayout.LayoutParams(-1, statusBarHeight + DpUtil.dp2px(45));
        rl_title.setLayoutParams(rl_title_lp);
        rl_title.setPadding(0, statusBarHeight, 0, 0);

        mRefreshView = findViewById(R.id.refreshView);
        hsv = findViewById(R.id.hsv);
        ll_type = findViewById(R.id.ll_type);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRefreshView.setLayoutManager(layoutManager);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);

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
            public void loadData(int p, HttpCallback callback) {
                // Reads mSearch and mMerchantTypeId at call time, so a filter change only takes
                // effect on the next initData or load-more.
                MainHttpUtil.getCityMerchant(mSearch, AppTypeConfig.getLat(), AppTypeConfig.getLng(), mMerchantTypeId, p, callback);
            }

            @Override
            public List<MainHomeCityBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", so two JSON object strings
                // become one JSON array text that fastjson parses into beans.
                return JSON.parseArray(Arrays.toString(info), MainHomeCityBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MainHomeCityBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MainHomeCityBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });

        // setText here runs before mHandler exists, so the text watcher schedules nothing and the
        // explicit doSearch is the only search; without the extra the list loads unfiltered.
        if (getIntent().hasExtra("content")) {
            et_search.setText(getIntent().getStringExtra("content"));
            img_clear.setVisibility(View.VISIBLE);
            doSearch();
        } else {
            mRefreshView.initData();
        }

        // Message 0 is the debounce token: every keystroke removes any pending one and posts a new
        // one 800 ms out, so only the last edit in a burst runs doSearch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };

        // The keyboard search action cancels the pending debounce message so the same text is not
        // searched twice.
        et_search.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard();
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                doSearch();
                return true;
            }
            return false;
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing through img_clear also passes through here, hiding the button and,
                // after the delay, reloading with an empty search.
                if (TextUtils.isEmpty(charSequence)) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 800);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRefreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRefreshView.getLayoutManager();
                // Only the first span's position is checked; the chip bar appears once position 0
                // has left that column and hides again back at the top.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems[0] >= 1) hsv.setVisibility(View.VISIBLE);
                else hsv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Category callback from the adapter: action 1 applies id as the filter and reloads, action 0
     * opens the activity list, and any other action does nothing.
     */
    @Override
    public void onItemClick(int action, String id, String name) {
        if (action == 1) {
            mMerchantTypeId = id;
            mRefreshView.initData();
        } else if (action == 0) {
            startActivity(new Intent(mContext, ActListActivity.class));
        }
    }

    /**
     * Type 0 is a tap on the merchant card and opens navigation; any other type opens
     * UnionPayActivity with Type 1 and the merchant id, or the login screen when not logged in.
     */
    @Override
    public void onItemClick(MainHomeCityBean bean, int position, int type) {
        hideKeyBoard();
        if (type == 0) {
            clickMerchant(bean);
        } else {
            if (CommonAppConfig.getInstance().isLogin()) {
                Intent intent = new Intent(mContext, UnionPayActivity.class);
                intent.putExtra("Type", 1);
                intent.putExtra("MerchantId", bean.id);
                startActivity(intent);
            } else {
                LoginActivity.forward(mContext);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click before dispatching on the view id.
        hideKeyBoard();
        int id = view.getId();
        if (id == R.id.img_clear) {
            // Setting empty text fires the text watcher, which then triggers the debounced reload.
            et_search.setText("");
        } else if (id == R.id.img_more) {
            // toggleBright runs once here and again from the popup's dismiss listener, so each
            // open and close pair flips bright twice.
            showPop();
            toggleBright();
        } else if (id == R.id.rl_more_act) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, ActListActivity.class));
        } else if (id == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        }
    }

    /**
     * Starts navigation through an implicit intent chosen by action name, carrying the merchant's
     * latitude, longitude and id; the system resolves the receiver, and startActivity throws
     * ActivityNotFoundException if nothing matches.
     */
    public void clickMerchant(MainHomeCityBean bean) {
        Intent intent = new Intent();
        intent.putExtra("lat", bean.latitude);
        intent.putExtra("lng", bean.longitude);
        intent.putExtra("merchantId", bean.id);
        intent.setAction("com.taishihui.tsh.activity.mapNavi");
        mContext.startActivity(intent);
    }

    // 搜索
    private void doSearch() {
        // Trimming makes a box of only spaces search the same as an empty one; initData then
        // reloads the list with the new value.
        mSearch = et_search.getText().toString().trim();
        mRefreshView.initData();
    }

    /**
     * Encript.md5 of the uid read from SpUtil on each call, followed by a fixed suffix.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    /**
     * Same scheme keyed by the shop id instead of the uid.
     */
    public String getShopSign(String shop_id) {
        return Encript.md5(shop_id + "YOUR_SIGN_SALT");
    }

    // 二级类别
    private void initO2OType() {
        // Always a fresh list. If getSerCats is not a JSON array, the constructor throws before
        // "全部" is added and the list stays empty; a bad entry midway keeps the entries parsed
        // before it.
        mO2OType = new ArrayList<>();
        try {
            JSONArray mArray = new JSONArray(AppTypeConfig.getSerCats());
            Map m = new ArrayMap();
            // The leading "全部" entry has an empty id, so selecting it sends an empty category id.
            m.put("imageurl", "");
            m.put("management_id", "");
            m.put("management_name", "全部");
            mO2OType.add(m);
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mObject = mArray.getJSONObject(i);

                Map map = new ArrayMap();
                map.put("imageurl", mObject.getString("imageurl"));
                map.put("management_id", mObject.getString("management_id"));
                map.put("management_name", mObject.getString("management_name"));
                mO2OType.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 联盟商家类型
    private void initTypeView() {
        if (mO2OType == null) return;
        // Guards against adding the chips twice if this is called again.
        if (ll_type.getChildCount() > 0) return;
        int k = 0;
        for (Map m : mO2OType) {
            ll_type.addView(typeView(m, k));
            k++;
        }
    }

    private View typeView(Map map, int position) {
        // Inflating with a null parent drops the item's XML layout params, which is why explicit
        // params are set below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, null);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(-2, -2);
        ll_lp.width = DpUtil.dp2px(60);
        // Each chip is 60dp wide with a 10dp left margin, and only the last also gets a 10dp right
        // margin. With three entries, positions 0 and 1 get a left margin only and position 2 gets
        // both.
        if (position == mO2OType.size() - 1) {
            ll_lp.setMargins(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0);
            view.setLayoutParams(ll_lp);
        } else {
            ll_lp.setMargins(DpUtil.dp2px(10), 0, 0, 0);
            view.setLayoutParams(ll_lp);
        }
        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        ImageView img_icon = view.findViewById(R.id.img_icon);
        TextView tv_name = view.findViewById(R.id.tv_name);
        ImgLoader.display(mContext, map.get("imageurl").toString(), img_icon);
        tv_name.setText(map.get("management_name").toString());
        ll_root.setBackground(mContext.getDrawable(R.drawable.linear_selector));
        // A chip tap sets the filter directly, the same as adapter action 1.
        ll_root.setOnClickListener(v -> {
            mMerchantTypeId = map.get("management_id").toString();
            mRefreshView.initData();
        });
        return view;
    }

    private void initPop() {
        // One PopupWindow is reused and showPop replaces its content each time, so this must run
        // before img_more can be clicked.
        mPopupWindow = new PopupWindow(UnionMerchantActivity.this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // A fresh content view is inflated on every show and its listeners rebound, so the rl_more
        // fields always point at the visible menu.
        View popView = LayoutInflater.from(UnionMerchantActivity.this).inflate(R.layout.view_pop_more, null);
        mPopupWindow.setContentView(popView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus focusable and outside-touchable lets a tap outside or Back dismiss the
        // popup, which fires the dismiss listener.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Shown below img_more, shifted 100 px to the left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        rl_more_home.setVisibility(View.GONE);
        rl_more_act.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
    }

    private void toggleBright() {
        // Each call reconfigures the shared AnimUtil with the 0.7 to 1 range before starting; the
        // update listener ignores progress, so the only effect is bright flipping when the
        // animation ends.
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * Spacing for the two-column staggered grid, keyed on each item's span index.
     */
    private class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        private int offset = DpUtil.dp2px(10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);//当前position位置
            // Every item gets a 10dp bottom gap.
            outRect.bottom = offset;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Span 0 gets 10dp left and 5dp right, and span 1 gets 5dp left and 10dp right, so the
            // outer edges and the middle gap are each 10dp. offset/2 is integer division, so an
            // odd offset such as 25 px gives 12.
            if (layoutParams.getSpanIndex() != -1) {
                if (layoutParams.getSpanIndex() % 2 == 0) {
                    // Position 0 keeps zero side offsets whichever span it lands in.
                    if (itemPosition != 0) {
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else if (itemPosition != 0) {
                    outRect.left = offset / 2;
                    outRect.right = offset;
                }
            }
        }
    }
}
