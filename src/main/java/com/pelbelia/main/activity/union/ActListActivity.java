/*
 * Shows a searchable, sortable list of activities that can be filtered by one service category,
 * and lets a logged-in user order one. Start-up reads the sort order and preselected category from
 * the intent, builds the category strip, and wires the search box. It then sets up the popup and
 * the paged list, and finally applies the sort, which triggers the first load. Every filter change
 * (category tap, sort tab, debounced typing, keyboard search) ends in doSearch. That method copies
 * the current text into mSearch and reinitialises the refresh view, whose loader reads mTypeId,
 * mOrderBy and mSearch. Tapping an item opens its detail page, while the item's own action creates
 * an order and forwards to payment.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.adapter.ActListAdapter;
import com.pelbelia.main.activity.union.adapter.UnionTypeAdapter;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActListActivity extends AbsActivity implements UnionTypeAdapter.UnionTypeOnClick, View.OnClickListener, ActListAdapter.OnActListItemClick, OnItemClickListener<ActListBean> {

    private EditText et_search;
    private ImageView img_clear;
    /**
     * Category rows as maps with keys imageurl, management_id, management_name and is_select (1 or
     * 0); index 0 is always the synthetic "全部" entry with an empty id.
     */
    private List<Map> mO2OType;
    /**
     * Debounces typing: message 0 is posted 800 ms after each change and runs doSearch when it
     * fires.
     */
    private Handler mHandler;
    private PopupWindow mPopupWindow;
    private RelativeLayout rl_more_home, rl_more_act, rl_title, rl_more_comment;
    private AnimUtil animUtil;

    private ImageView img_more;
    private static final long DURATION = 500;
    private static final float START_ALPHA = 0.7f;// 开始透明度
    private static final float END_ALPHA = 1f;// 结束透明度
    private boolean bright = false;
    private TextView tv_default, tv_new, tv_hot, tv_near;
    /**
     * Sort index 0 to 3, matching the default, new, hot and near tabs in initOrderBy.
     */
    private int mOrderBy = 0;
    /**
     * Category row to scroll to on start; -1 means no scroll.
     */
    private int positionSelect = -1;
    private RecyclerView rv_type;
    /**
     * Selected category id sent to the list request; null or empty for the "全部" row.
     */
    private String mTypeId;
    private CommonRefreshView refreshView;
    /**
     * Trimmed search text, or null when blank so no empty keyword is sent.
     */
    private String mSearch;
    private ActListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_list;
    }

    @Override
    protected void main() {

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // The title bar grows by the status bar height and pads its top by the same amount, so its
        // 106dp of content sits below the status bar.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight+DpUtil.dp2px(106));
        rl_title.setLayoutParams(lp);
        rl_title.setPadding(0, statusBarHeight, 0, 0);
        if (getIntent().hasExtra("res")) {
            mOrderBy = getIntent().getIntExtra("res", 0);
        }
        // The preselected category is only honoured for the default sort; with res=2 and a TypeId,
        // mTypeId stays null and "全部" is highlighted.
        if (mOrderBy == 0 && getIntent().hasExtra("TypeId")) {
            mTypeId = getIntent().getStringExtra("TypeId");
            positionSelect = getIntent().getIntExtra("pos", 0);
        }
        // Order matters: mTypeId must be set before initO2OType marks the selected row, the list
        // must exist before initTypeRv hands it to the adapter, and initOrderBy runs last because
        // its doSearch needs et_search and refreshView.
        initO2OType();
        initTypeRv();
        initView();
        initPop();
        initRv();
        initOrderBy(mOrderBy);
    }

    private void initView() {
        tv_default = findViewById(R.id.tv_default);
        tv_new = findViewById(R.id.tv_new);
        tv_hot = findViewById(R.id.tv_hot);
        tv_near = findViewById(R.id.tv_near);
        img_clear = findViewById(R.id.img_clear);
        img_more = findViewById(R.id.img_more);
        et_search = findViewById(R.id.et_search);

        // This text is set before the TextWatcher is attached below, so prefilling does not post a
        // delayed search; the initial load comes from initOrderBy.
        if (getIntent().hasExtra("content")) {
            et_search.setText(getIntent().getStringExtra("content"));
            img_more.setVisibility(View.VISIBLE);
        }
        et_search.setCursorVisible(false);
        // Returning false lets the EditText still handle the touch normally after the cursor is
        // shown.
        et_search.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                et_search.setCursorVisible(true);// 再次点击即可输入
            }
            return false;
        });
        et_search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            boolean b = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard();
                if (mHandler != null) {
                    // Drops any pending debounced search so the keyboard search does not load the
                    // list a second time.
                    mHandler.removeMessages(0);
                }
                doSearch();
                b = true;
            }
            return b;
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                // mHandler is null only until the end of initView, so edits before then do not
                // schedule a search.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    // Restarting the delay on each keystroke means only the last edit within 800
                    // ms triggers a reload.
                    mHandler.sendEmptyMessageDelayed(0, 800);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new ActListAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnActListItemClick(this);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<ActListBean>() {

            @Override
            public RefreshAdapter<ActListBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The loader reads the fields at call time, so later pages use whatever filters
                // are current.
                MainHttpUtil.getActList(mTypeId, mOrderBy, p, mSearch, callback);
            }

            @Override
            public List<ActListBean> processData(String[] info) {
                // Arrays.toString joins the element strings as "[a, b]"; when each element is a
                // JSON object text, e.g. {"{\"x\":1}","{\"x\":2}"}, this yields "[{"x":1},
                // {"x":2}]", which fastjson parses as an array.
                return JSON.parseArray(Arrays.toString(info), ActListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ActListBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ActListBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    private void initTypeRv() {
        rv_type = findViewById(R.id.rv_type);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The adapter receives mO2OType, so initO2OType must already have filled it.
        UnionTypeAdapter adapter = new UnionTypeAdapter(mContext, mO2OType);
        adapter.setUnionTypeOnClick(this);
        rv_type.setAdapter(adapter);
        if (positionSelect != -1) {
            rv_type.scrollToPosition(positionSelect);
        }
    }

    private void initO2OType() {
        mO2OType = new ArrayList<>();
        try {
            // Each category object must have management_id, imageurl and management_name; a
            // missing key throws JSONException and the rest of the array is skipped, leaving only
            // rows added so far.
            JSONArray array = new JSONArray(AppTypeConfig.getSerCats());
            Map map2 = new ArrayMap();
            map2.put("imageurl", "");
            // "全部" is selected exactly when no category id came in.
            if (TextUtils.isEmpty(mTypeId)) {
                map2.put("is_select", 1);
            } else {
                map2.put("is_select", 0);
            }
            map2.put("management_id", "");
            map2.put("management_name", "全部");
            mO2OType.add(map2);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Map map1 = new ArrayMap();
                String management_id = jsonObject.getString("management_id");
                map1.put("imageurl", jsonObject.getString("imageurl"));
                map1.put("management_id", management_id);
                map1.put("management_name", jsonObject.getString("management_name"));
                // Compared as strings, so a TypeId that matches no category leaves every row,
                // including "全部", unselected.
                if (management_id.equals(mTypeId)) {
                    map1.put("is_select", 1);
                } else {
                    map1.put("is_select", 0);
                }
                mO2OType.add(map1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnionTypeClick(String management_id) {
        // An empty id from the "全部" row clears the category filter.
        mTypeId = management_id;
        doSearch();
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_default) {
            initOrderBy(0);

        } else if (i == R.id.tv_new) {
            initOrderBy(1);

        } else if (i == R.id.tv_hot) {
            initOrderBy(2);

        } else if (i == R.id.tv_near) {
            initOrderBy(3);

        } else if (i == R.id.img_clear) {
            et_search.setText("");
        } else if (i == R.id.img_more) {
            showPop();
            toggleBright();

        } else if (i == R.id.rl_more_home) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionMerchantActivity.class));
        } else if (i == R.id.rl_more_comment) {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        }
    }

    /**
     * Resets all four tabs to grey, then darkens the one matching orderBy; a value outside 0 to 3
     * leaves all grey but still reloads.
     */
    private void initOrderBy(int orderBy) {
        mOrderBy = orderBy;
        int select_color = mContext.getResources().getColor(R.color.black);
        int color_color = mContext.getResources().getColor(R.color.color_99);
        tv_default.setTextColor(color_color);
        tv_new.setTextColor(color_color);
        tv_hot.setTextColor(color_color);
        tv_near.setTextColor(color_color);
        switch (mOrderBy) {
            case 0:
                tv_default.setTextColor(select_color);
                break;
            case 1:
                tv_new.setTextColor(select_color);
                break;
            case 2:
                tv_hot.setTextColor(select_color);
                break;
            case 3:
                tv_near.setTextColor(select_color);
                break;
            default:
                break;
        }
        doSearch();
    }

    @Override
    public void onActListItemClick(int pos, ActListBean bean) {
        // Ordering needs a session; without one the user is sent to login and no order is created.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        createOrder(bean.product_id);

    }

    @Override
    public void onItemClick(ActListBean bean, int position) {
        Intent intent = new Intent(mContext, ActInfoActivity.class);
        intent.putExtra("productId", bean.product_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ActListBean bean, int position) {

    }

    private void doSearch() {
        // Reading from the EditText rather than the last debounced value keeps the request in step
        // with what is shown.
        mSearch = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(mSearch)) {
            mSearch = null;
        }
        refreshView.initData();
    }

    private void createOrder(String product_id) {
        MainHttpUtil.unionCreateOrder(product_id, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 carries an order; info must then be a JSON object with order_sn,
                // which is passed to the payment screen with Type 0.
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(info);
                    Intent intent = new Intent(mContext, UnionPayActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("OrderSN", object.getString("order_sn"));
                    startActivity(intent);
                } else {
                    ToastUtil.show(msg);
                }

            }
        });
    }

    //-----------------------------------------------------------------------------------------------
    //--------------------------------------popupWindow的代码---------------------------------------
    //-----------------------------------------------------------------------------------------------
    private void initPop() {
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();
    }

    private void showPop() {
        // The content view is inflated anew on each call, so the row lookups and click listeners
        // below are rebound every time the popup opens.
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.view_pop_more, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);//显示动画
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored under the more button and shifted 100 pixels left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        // Together with the toggleBright call in onClick, bright flips once when the popup opens
        // and once when it is dismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        // Only the merchant and comment rows are offered here; the activity row is hidden.
        rl_more_act.setVisibility(View.GONE);
        rl_more_home.setOnClickListener(this);
        rl_more_comment.setOnClickListener(this);
    }

    private void toggleBright() {
        //三个参数分别为：起始值 结束值 时长，整个动画回调过来的值就是从0.7f--1f的
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
            }
        });
        // bright changes only when the animation ends, not when it starts.
        animUtil.addEndListner(animation -> {
                bright = !bright;
            });
        animUtil.startAnimator();
    }
}
