/*
 * Shows one live room's shop: a header with the room image, signature and product count, fetched
 * per room id, above a two-column grid of goods paged through CommonRefreshView. The room id comes
 * from the launching intent, or from onNewIntent when the activity is reused. The fields sorts,
 * sort and search are read by every page request, so each change to them is followed by
 * mRefreshView.initData() to reload from page 1. Scrolling the collapsing app bar fades in the
 * toolbar and switches the back icon, the search background and the status bar tint.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveGoodsAdapter;
import com.pelbelia.main.live.bean.LiveGoodsBean;

import java.util.Arrays;
import java.util.List;

/**
 * 店铺页面
 */
public class LiveShopActivity extends AbsActivity implements OnItemClickListener<LiveGoodsBean>, View.OnClickListener, LiveGoodsAdapter.OnGoodsShopItemClick {
    private CommonRefreshView mRefreshView;
    private LiveGoodsAdapter mAdapter;
    private Toolbar toolbar;
    private AppBarLayout app_bar;
    private RelativeLayout rl_title, rl_search;
    private ImageView btn_back;
    private ProgressDiglogUtils progressDiglogUtils;
    private String mRoomId;
    private TextView tv_num_1, tv_default, tv_sales, tv_price, tv_name, tv_search;
    private ImageView img_sales_jt, img_price_jt, img_bg, img_clear;
    private RoundedImageView img_head;
    /**
     * sorts is the sort column ("sales_volume", "price", or null for default order), sort is "asc"
     * or "desc", and search is the keyword; all three go into every goods request.
     */
    private String sorts, sort, search;
    /**
     * Request code matched in onActivityResult to pick out results from LiveSearchActivity.
     */
    private static int RequestSearchCode = 54322;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_shop;
    }

    /**
     * 在此方法中初始化数据
     */
    @Override
    protected void main() {
        // Created before initRv because loadData shows this dialog when page 1 loads.
        progressDiglogUtils = new ProgressDiglogUtils(this);
        // If the extra is absent, mRoomId is null and is passed as is to both requests.
        mRoomId = getIntent().getStringExtra("roomId");
        initView();
        initRv();
        initData();
        // initType(0) sets the default order and also starts the first list load, so initRv must
        // have run before it.
        initType(0);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        app_bar = findViewById(R.id.app_bar);
        CollapsingToolbarLayout.LayoutParams caLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar is made as tall as the status bar plus 45dp, and the margin below pushes the
        // title row under the status bar.
        caLayoutParams.height = StatusBarUtil.getStatusBarHeight(mContext) + DpUtil.dp2px(45);
        toolbar.setLayoutParams(caLayoutParams);
        rl_title = findViewById(R.id.rl_title);
        btn_back = findViewById(R.id.btn_back);
        rl_search = findViewById(R.id.rl_search);
        Toolbar.LayoutParams rlLayoutParams = (Toolbar.LayoutParams) rl_title.getLayoutParams();
        rlLayoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        rl_title.setLayoutParams(rlLayoutParams);
        // Scroll distance over which the fade runs; for example, if 180dp is 540px and the status
        // bar is 72px, offsetMax is 468.
        int offsetMax = DpUtil.dp2px(180) - StatusBarUtil.getStatusBarHeight(mContext);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // offset is 0 when fully expanded and grows more negative as the bar collapses.
                if (offset > -offsetMax) {
                    // Alpha rises linearly with scroll, using integer division: offset -234 with
                    // offsetMax 468 gives 234*255/468 = 127, about half opaque. mutate keeps the
                    // change off other users of the same drawable.
                    toolbar.getBackground().mutate().setAlpha(-offset * 255 / offsetMax);
                    btn_back.setColorFilter(Color.WHITE);
                    rl_search.setBackgroundResource(R.drawable.bg_radius_5_ff);
                    StatusBarUtil.setStatusBarDarkTheme((Activity) mContext,false);
                } else {
                    // Once past offsetMax, the toolbar is fully opaque and the icons and status
                    // bar switch to the dark variant.
                    toolbar.getBackground().mutate().setAlpha(255);
                    btn_back.setColorFilter(Color.BLACK);
                    rl_search.setBackgroundResource(R.drawable.bg_radius_5_f3);
                    StatusBarUtil.setStatusBarDarkTheme((Activity) mContext,true);
                }
            }
        });
        tv_num_1 = findViewById(R.id.tv_num_1);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_default = findViewById(R.id.tv_default);
        tv_sales = findViewById(R.id.tv_sales);
        tv_price = findViewById(R.id.tv_price);
        img_sales_jt = findViewById(R.id.img_sales_jt);
        img_price_jt = findViewById(R.id.img_price_jt);
        tv_search = findViewById(R.id.tv_search);
        img_clear = findViewById(R.id.img_clear);
        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, including via img_clear, drops the keyword and reloads the
                // unfiltered list.
                if (tv_search.getText().toString().length() < 1) {
                    search = null;
                    mRefreshView.initData();
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        img_bg = findViewById(R.id.img_bg);
    }

    private void initRv() {
        mRefreshView = findViewById(R.id.refreshView);
        // Vertical grid with two goods per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRefreshView.setLayoutManager(layoutManager);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        // Transparent colour with 5f spacing, used only as item offsets since drawing is turned
        // off below.
        ItemDecoration mItemDecoration = new ItemDecoration(mContext, 0x00000000, 5f, 5f);
        mItemDecoration.setDrawBorderTopAndBottom(true);
        mItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(mItemDecoration);
        mAdapter = new LiveGoodsAdapter(mContext);
        mAdapter.setType(2);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnGoodsShopItemOnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The dialog appears only for page 1, so load-more pages do not block the screen,
                // and the isShowing check stops it from being shown twice.
                if (p == 1) {
                    if (!progressDiglogUtils.isShowing())
                        progressDiglogUtils.showLoadDialog("加载中...", false);
                }
                // Each page request carries the current sort column, direction and keyword.
                MainHttpUtil.userGetLiveGoods(p, mRoomId, sorts, sort, search, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]". When each element is a JSON
                // object string, the result parses as a JSON array; for example {"{...}","{...}"}
                // becomes "[{...}, {...}]".
                return JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
                // Every success or failure path dismisses the page-1 dialog if it is still up.
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
            }

            @Override
            public void onLoadMoreSuccess(List<LiveGoodsBean> loadItemList, int loadItemCount) {
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing())
                    progressDiglogUtils.dismiss();
            }
        });
    }

    private void initData() {
        MainHttpUtil.otherStoreShopInfo(mRoomId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 updates the header; other codes leave it as it was.
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info);
                    String img = obj.getString("room_img");
                    ImgLoader.display(mContext, img, img_head);
                    tv_name.setText(obj.getString("room_autograph"));
                    tv_num_1.setText("店铺在售" + obj.getString("count") + "件商品");
                    String bImg = obj.getString("background_img");
                    // The background is replaced only when the URL is longer than 5 characters;
                    // otherwise the layout's default stays. A failed load shows ic_shop_top_bg.
                    if (bImg != null && bImg.length() > 5) {
                        ImgLoader.displayWithError(mContext, bImg, img_bg, R.mipmap.ic_shop_top_bg);
                    }
                }
            }
            
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending header requests by their tags before the activity is torn down.
        MainHttpUtil.cancel("storeShopInfo");
        MainHttpUtil.cancel("otherStoreShopInfo");
        super.onDestroy();
    }

    @Override
    public void onItemClick(LiveGoodsBean bean, int position) {
        // canClick from the base class gates the tap; when it returns false, nothing opens.
        if (!canClick())
            return;
        // Opens the product detail with the product id, this room id and the value 1.
        GoodsInfoActivity.forward(bean.product_id, mContext, mRoomId, 1);
    }

    @Override
    public void onItemLongClick(LiveGoodsBean bean, int position) {

    }

    @Override
    public void onClick(View v) {
        if (!canClick())
            return;
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_default) {
            // Tapping the sales or price tab again flips its direction inside initType.
            initType(0);
        } else if (id == R.id.rl_sales) {
            initType(1);
        } else if (id == R.id.rl_price) {
            initType(2);
        } else if (id == R.id.img_clear) {
            tv_search.setText("");
        } else if (id == R.id.tv_search) {
            Intent intent = new Intent(mContext, LiveSearchActivity.class);
            // Opens the search screen with the ShopSearch flag; its result comes back through
            // onActivityResult.
            intent.putExtra("ShopSearch", 1);
            startActivityForResult(intent, RequestSearchCode);
        }
    }

    @Override
    public void onGoodsShopItemClick(int type, LiveGoodsBean bean, int position) {
        // Opens the same detail screen as onItemClick, but without the canClick check.
        GoodsInfoActivity.forward(bean.product_id, mContext, mRoomId, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused activity takes the new room id, refetches the header and reloads the list,
        // while keeping the current sort and keyword.
        mRoomId = intent.getStringExtra("roomId");
        initData();
        mRefreshView.initData();
    }

    /**
     * Resets all three tabs to unselected, then highlights one. A single sort field is shared by
     * sales and price: from type 0 (sort null), tapping sales gives desc, tapping it again gives
     * asc, and then tapping price sees asc and gives desc. Going back to type 0 clears sort, so
     * the next tab starts at desc.
     */
    private void initType(int type) {
        int default_color = ViewUtil.getColor(mContext, R.color.color_33);
        int select_color = ViewUtil.getColor(mContext, R.color.color_d1);
        tv_default.setTextColor(default_color);
        tv_sales.setTextColor(default_color);
        tv_price.setTextColor(default_color);
        img_sales_jt.setVisibility(View.INVISIBLE);
        img_price_jt.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                tv_default.setTextColor(select_color);
                sorts = null;
                sort = null;
                break;
            case 1:
                tv_sales.setTextColor(select_color);
                sorts = "sales_volume";
                img_sales_jt.setVisibility(View.VISIBLE);
                if (sort != null && sort.equals("desc")) {
                    sort = "asc";
                    img_sales_jt.setImageResource(R.mipmap.ic_jt_up);
                } else {
                    sort = "desc";
                    img_sales_jt.setImageResource(R.mipmap.ic_jt_down);
                }
                break;
            case 2:
                tv_price.setTextColor(select_color);
                sorts = "price";
                img_price_jt.setVisibility(View.VISIBLE);
                if (sort != null && sort.equals("desc")) {
                    sort = "asc";
                    img_price_jt.setImageResource(R.mipmap.ic_jt_up);
                } else {
                    sort = "desc";
                    img_price_jt.setImageResource(R.mipmap.ic_jt_down);
                }
                break;
        }
        // Reloads from page 1 so the new order takes effect.
        mRefreshView.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen changes the keyword; cancelling leaves the list
        // as it is.
        if (requestCode == RequestSearchCode) {
            if (resultCode == Activity.RESULT_OK) {
                search = data.getStringExtra("Search");
                // Setting non-empty text makes the watcher show img_clear, and the following
                // initData reloads with the keyword.
                tv_search.setText(search);
                mRefreshView.initData();
            }
        }
    }
}
