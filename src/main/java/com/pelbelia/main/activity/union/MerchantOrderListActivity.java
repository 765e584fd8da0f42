/*
 * Shows a tabbed, paged list of union orders. The tab chosen sets an order type filter, and the
 * intent decides whether the viewer is a merchant (1) or a user (2). Both values go with each page
 * request, and the role also goes to the adapter and the detail screen. A window-focus hook places
 * the tab indicator once views are measured. Each tab click re-highlights, moves the indicator and
 * reloads from the first page. Row buttons act only for the user role.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.MerchantOrderListAdapter;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MerchantOrderListActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<MerchantOrderListBean>, MerchantOrderListAdapter.OnMerchantOrderBtnClick {

	/**
	 * Filter sent with each request; -1 is the all tab, and 0, 1 and 3 match the other three tabs.
	 */
	private int mOrderType = -1;
	/**
	 * Becomes 2 whenever the intent has an "IsUser" extra, whatever its value, and otherwise stays
	 * 1.
	 */
	private int isUser = 1;
	private CommonRefreshView mRefreshView;
	private MerchantOrderListAdapter mAdapter;
	private TextView tv_all, tv_no_use, tv_use, tv_complete;
	private RelativeLayout rl_tab_position;
	private ConsumerCouponsDialog.Builder builder;
	private ConsumerCouponsDialog consumerCouponsDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_merchant_order_list;
	}

	@Override
	protected void main() {
		setWindowStatusBar(this, R.color.white);
		// A missing extra falls back to -1, so the all tab is selected.
		mOrderType = getIntent().getIntExtra("OrderType", -1);
		if (getIntent().hasExtra("IsUser")) {
			isUser = 2;
		}

		initView();
		initRv();
	}

	private void initView() {
		tv_all = findViewById(R.id.tv_all);
		tv_no_use = findViewById(R.id.tv_no_use);
		tv_use = findViewById(R.id.tv_use);
		tv_complete = findViewById(R.id.tv_complete);
		rl_tab_position = findViewById(R.id.rl_tab_position);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_tab_position.getLayoutParams();
		params.height = DpUtil.dp2px(3);
		// Each of the four tabs gets a quarter of the screen, e.g. 1080 px wide gives a 270 px
		// indicator, 3 dp tall.
		params.width = SystemUtils.getScreenWidth(mContext) / 4;
		rl_tab_position.setLayoutParams(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Views have no window position until laid out, so the first placement waits for
			// focus; once visible, later focus changes skip it.
			if (rl_tab_position.getVisibility() == View.GONE) {
				initTab();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so status changes made in the detail or review screens show
		// when the user comes back.
		mRefreshView.initData();
	}

	private void initTab() {
		int defaultColor = mContext.getResources().getColor(R.color.color_99);
		int selectedColor = mContext.getResources().getColor(R.color.black);
		tv_all.setTextColor(defaultColor);
		tv_no_use.setTextColor(defaultColor);
		tv_use.setTextColor(defaultColor);
		tv_complete.setTextColor(defaultColor);

		int[] location = new int[2];

		// A type other than -1, 0, 1 or 3 leaves no tab highlighted and location at {0, 0}, so the
		// indicator goes to x 0.
		switch (mOrderType) {
			case -1:
				tv_all.setTextColor(selectedColor);
				tv_all.getLocationInWindow(location);
				break;
			case 0:
				tv_no_use.setTextColor(selectedColor);
				tv_no_use.getLocationInWindow(location);
				break;
			case 1:
				tv_use.setTextColor(selectedColor);
				tv_use.getLocationInWindow(location);
				break;
			case 3:
				tv_complete.setTextColor(selectedColor);
				tv_complete.getLocationInWindow(location);
				break;
		}
		// The first call jumps straight to the spot and shows the indicator; later calls slide it
		// there over 250 ms.
		if (rl_tab_position.getVisibility() == View.VISIBLE) {
			rl_tab_position.animate().translationX(location[0])
					.setInterpolator(new DecelerateInterpolator())
					.setDuration(250)
					.start();
		} else {
			rl_tab_position.setVisibility(View.VISIBLE);
			rl_tab_position.setTranslationX(location[0]);
		}
	}

	private void initRv() {
		mRefreshView = findViewById(R.id.refreshView);
		mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
		// Gets the role value, so the adapter is built only after main has read the intent.
		mAdapter = new MerchantOrderListAdapter(mContext, isUser);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnMerchantOrderBtnClick(this);
		mRefreshView.showEmpty();
		mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantOrderListBean>() {
			@Override
			public RefreshAdapter<MerchantOrderListBean> getAdapter() {
				return mAdapter;
			}

			@Override
			public void loadData(int p, HttpCallback callback) {
				MainHttpUtil.getMerchantOrderList(mOrderType, p, isUser, callback);
			}

			@Override
			public List<MerchantOrderListBean> processData(String[] info) {
				// Joins the item JSON strings into array text, e.g. {"{a}", "{b}"} becomes "[{a},
				// {b}]", and an empty array gives "[]" and an empty list.
				return JSON.parseArray(Arrays.toString(info), MerchantOrderListBean.class);
			}

			@Override
			public void onRefreshSuccess(List<MerchantOrderListBean> list, int listCount) {

			}

			@Override
			public void onRefreshFailure() {

			}

			@Override
			public void onLoadMoreSuccess(List<MerchantOrderListBean> loadItemList, int loadItemCount) {

			}

			@Override
			public void onLoadMoreFailure() {

			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab sets the filter before initTab and initData, since both read mOrderType.
		if (id == R.id.tv_all) {
			mOrderType = -1;
			initTab();
			mRefreshView.initData();
		} else if (id == R.id.tv_no_use) {
			mOrderType = 0;
			initTab();
			mRefreshView.initData();
		} else if (id == R.id.tv_use) {
			mOrderType = 1;
			initTab();
			mRefreshView.initData();
		} else if (id == R.id.tv_complete) {
			mOrderType = 3;
			initTab();
			mRefreshView.initData();
		}
	}

	@Override
	public void onItemClick(MerchantOrderListBean bean, int position) {
		if (!canClick()) {
			return;
		}
		Intent intent = new Intent(mContext, UnionOrderInfoActivity.class);
		intent.putExtra("UserType", isUser);// 区分角色 1 商家 2用户
		intent.putExtra("OrderId", bean.order_id);
		startActivity(intent);
	}

	@Override
	public void onItemLongClick(MerchantOrderListBean bean, int position) {

	}

	@Override
	public void onMerchantOrderBtnClick(int leftOrRight, MerchantOrderListBean bean) {
		// Row buttons do nothing for the merchant role.
		if (isUser == 2) {
			if (leftOrRight == 1) {//点击左键 1 查看产品
				Intent intent = new Intent(mContext, ActInfoActivity.class);
				intent.putExtra("productId", bean.product_id);
				startActivity(intent);
			} else {
				// Other statuses, and status 1 orders that have been reviewed, do nothing.
				switch (bean.order_status) {// 根据订单状态 0：显示消费码 1：未评价时去评价
					case 0:
						showDialog(bean.product_name, bean.consume_code);
						break;
					case 1:
						if (bean.is_discuss == 0) {
							Intent intent = new Intent(mContext, SendUnionEvaActivity.class);
							intent.putExtra("OrderID", bean.order_id);
							startActivity(intent);
						}
						break;
				}
			}
		}
	}

	private void showDialog(String productName, String productCode) {
		// An order with no code opens no dialog.
		if (productCode == null) {
			return;
		}
		builder = new ConsumerCouponsDialog.Builder(mContext, productName, productCode);
		consumerCouponsDialog = builder.create();
		// Marked not cancelable, so it stays open until its own controls close it.
		consumerCouponsDialog.setCancelable(false);
		consumerCouponsDialog.show();
	}
}
