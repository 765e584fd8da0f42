/*
 * Shows the reviews of the product whose id arrives as the "productId" extra, one page at a time.
 * mList is shared with GoodsEvaluateAdapter: initData appends each page to it and refreshes the
 * adapter, and on the first page it also rebuilds the rating-count chips in ll_1. The scroll
 * listener tracks the last visible position and asks for the next page when scrolling stops at the
 * end, until isEnd is set on both this screen and the adapter. A non-zero code or a request error
 * closes the screen.
 */
package com.pelbelia.main.shop;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.GoodsEvaluateAdapter;
import com.pelbelia.main.shop.bean.GoodsEvaluateBean;
import com.pelbelia.main.shop.bean.GoodsEvaluateDataBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 商城
 * 评价列表
 * */
public class GoodsEvaluateListActivity extends AbsActivity {

    private LinearLayout ll_1;
    private RecyclerView rv;
    private View v_top;
    private String productId;
    private FrameLayout fl_root;
    private List<GoodsEvaluateDataBean> mList;
    /**
     * Last page requested, starting at 1; the scroll listener increments it before each further
     * request.
     */
    private int page;
    /**
     * Updated by onScrolled on every scroll and read when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * Set once a page shows there is nothing more to load; it blocks further page requests.
     */
    private boolean isEnd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_evaluate_list;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mList = new ArrayList<>();
        productId = getIntent().getStringExtra("productId");
        initView();
    }

    private void initView() {
        v_top = findViewById(R.id.v_top);
        TextView tv_title = v_top.findViewById(R.id.tv_title);
        tv_title.setText("评价");

        rv = findViewById(R.id.rv);
        ll_1 = findViewById(R.id.ll_1);
        fl_root = findViewById(R.id.fl_root);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        GoodsEvaluateAdapter adapter = new GoodsEvaluateAdapter(mContext, mList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the last visible index is the
                // adapter's last. For example, an adapter count of 20 with index 19 visible gives
                // 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == rv.getAdapter().getItemCount()) {
                    if (!isEnd) {
                        page++;
                        initData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        page = 1;
        initData(page);
    }

    /**
     * The page parameter shadows the field, so the callback tests the page this particular request
     * was made for.
     */
    private void initData(final int page) {
        MainHttpUtil.getGoodsEvaluateList(productId, page, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    GoodsEvaluateBean bean = new Gson().fromJson(info, GoodsEvaluateBean.class);
                    // The chips are rebuilt only with the first page, clearing any earlier ones.
                    if (page == 1) {
                        ll_1.removeAllViews();
                        for (GoodsEvaluateBean.Discuss data : bean.discuss_sum) {
                            TextView textView = new TextView(mContext);
                            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
                                    DpUtil.dp2px(90), DpUtil.dp2px(30));
                            parmas.setMargins(0, 0, DpUtil.dp2px(10), 0);
                            textView.setLayoutParams(parmas);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundResource(R.drawable.bg_radius_90_ee);
                            textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
                            textView.setTextSize(12);
                            // discuss_number 1 labels the count as neutral, 2 as negative and
                            // anything else as positive, each followed by the sum in brackets.
                            if (data.discuss_number == 1) {
                                textView.setText("中评" + "(" + data.sum + ")");
                            } else if (data.discuss_number == 2) {
                                textView.setText("差评" + "(" + data.sum + ")");
                            } else {
                                textView.setText("好评" + "(" + data.sum + ")");
                            }
                            ll_1.addView(textView);
                        }
                    }
                    // The empty view is hidden first and shown again only when the first page has
                    // no reviews.
                    fl_root.setVisibility(View.GONE);
                    if (page == 1 && bean.data.size() == 0) {
                        rv.setVisibility(View.GONE);
                        fl_root.setVisibility(View.VISIBLE);
                    } else {
                        // A first page with fewer than 20 reviews, or a later page with none, ends
                        // paging. It sets isEnd here and on the adapter and refreshes the position
                        // just past the current items.
                        if (page == 1 && bean.data.size() < 20) {
                            rv.setVisibility(View.VISIBLE);
                            GoodsEvaluateAdapter adapter = (GoodsEvaluateAdapter) rv.getAdapter();
                            isEnd = true;
                            adapter.isEnd = true;
                            rv.getAdapter().notifyItemChanged(mList.size());
                        } else if (page > 1 && bean.data.size() == 0) {
                            rv.setVisibility(View.VISIBLE);
                            GoodsEvaluateAdapter adapter = (GoodsEvaluateAdapter) rv.getAdapter();
                            isEnd = true;
                            adapter.isEnd = true;
                            rv.getAdapter().notifyItemChanged(mList.size());
                        } else {
                            isEnd = false;
                            rv.setVisibility(View.VISIBLE);
                            rv.getAdapter().notifyItemRemoved(mList.size());
                        }

                        // New reviews are appended to the shared list, and then the whole adapter
                        // is redrawn.
                        for (GoodsEvaluateDataBean data : bean.data) {
                            mList.add(data);
                        }
                        rv.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // A non-zero code, like a request error below, shows a message and closes the
                    // screen, even when it happens on a later page.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("数据加载出错，请稍后再试");
                finish();
            }
        });
    }
}
