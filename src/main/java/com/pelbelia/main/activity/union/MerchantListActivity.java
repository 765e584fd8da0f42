/*
 * Lists merchants of one type, taken from the "TypeId" extra, near the location held by
 * AppTypeConfig, with a search box that filters by text. CommonRefreshView pages the list through
 * getCityMerchant, reading mSearch, the coordinates and the type id on every load. Typing posts a
 * delayed message to mHandler, and each new keystroke replaces it, so a search runs only after a
 * pause; the keyboard search action runs it at once. Tapping a row opens the merchant detail
 * screen.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.MerchantListAdapter;
import com.pelbelia.main.bean.MainHomeCityBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MerchantListActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<MainHomeCityBean> {

    private CommonRefreshView recyclerView;
    private MerchantListAdapter adapter;
    private ImageView img_clear;
    private EditText et_search;
    /**
     * Runs doSearch when message 0 comes due; it serves as the typing debounce timer.
     */
    private Handler mHandler;
    private TextView tv_title;
    private String mMerchantTypeId;
    /**
     * Search text sent with every page request; null until the first doSearch, so the first load
     * carries no filter.
     */
    private String mSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_list;
    }

    @Override
    protected void main() {
        //设置这个页面statusbar的颜色
        setWindowStatusBar(this, R.color.white);
        mMerchantTypeId = getIntent().getStringExtra("TypeId");
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("TypeName"));
        img_clear = (ImageView) findViewById(R.id.img_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        // The cursor stays hidden until the first touch on the box.
        et_search.setCursorVisible(false);
        et_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                et_search.setCursorVisible(true);
            }
            // Returns false so the EditText still handles the touch itself and can take focus and
            // show the keyboard.
            return false;
        });
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                doSearch();
            }
        };
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard();
                if (mHandler != null) {
                    // Drops any pending delayed search so the same text is not searched twice.
                    mHandler.removeMessages(0);
                }
                doSearch();
                flag = true;
            }
            // True only for the search action, marking it handled; other actions fall through to
            // default handling.
            return flag;
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text.
                if (TextUtils.isEmpty(s)) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    // Each change removes the pending message and posts a new one 800 ms out; for
                    // example keystrokes at 0, 300 and 600 ms give a single search near 1400 ms.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 800L);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initRv();
    }

    private void initRv() {
        recyclerView = (CommonRefreshView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        recyclerView.setEmptyLayoutId(R.layout.view_null_data);
        adapter = new MerchantListAdapter(mContext);
        adapter.setOnItemClickListener(this);
        recyclerView.setDataHelper(new CommonRefreshView.DataHelper<MainHomeCityBean>() {
            @Override
            public RefreshAdapter<MainHomeCityBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Coordinates are read on each load, so every page uses the values AppTypeConfig
                // holds at that moment.
                MainHttpUtil.getCityMerchant(mSearch, AppTypeConfig.getLat(),
                        AppTypeConfig.getLng(), mMerchantTypeId, p, callback);
            }

            @Override
            public List<MainHomeCityBean> processData(String[] info) {
                // Joins the page elements into one JSON array text with Arrays.toString before
                // fastjson parses it; an empty page gives [] and an empty list.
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

        // Loads the first page at once, with mSearch still null.
        recyclerView.initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.img_clear) {
            // Clearing the text fires onTextChanged, which hides the icon and schedules a search
            // with empty text, bringing back the unfiltered list.
            et_search.setText("");
        }
    }

    @Override
    public void onItemClick(MainHomeCityBean bean, int position) {
        clickMerchant(bean);
    }


    @Override
    public void onItemLongClick(MainHomeCityBean bean, int position) {


    }

    private void doSearch() {
        // Trimmed so surrounding spaces do not change the query; initData then reloads the list
        // with it.
        mSearch = et_search.getText().toString().trim();
        recyclerView.initData();

    }

    private void clickMerchant(MainHomeCityBean bean) {
        Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
        // The row's id is passed as the merchant id the detail screen receives.
        intent.putExtra("merchantId", bean.id);
        mContext.startActivity(intent);
    }
}
