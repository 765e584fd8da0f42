/*
 * Shows the merchants the user acts as agent for as a horizontal strip of name tabs, and for the
 * selected one its picture, name and list of cards. getMerchantData fills mList and marks the
 * first merchant selected. Binding the selected tab calls setCardData, which rebuilds the card
 * list, so a tap that changes the selection and refreshes the strip also swaps the cards below.
 * Tapping a card opens its details and tapping the header opens the selected merchant. Code 1001
 * from the server leads to a dialog saying the user is not yet an agent, which closes the screen.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ShopCardAdapter;
import com.pelbelia.main.activity.union.bean.MyAgentMerchantDataBean;
import com.pelbelia.main.activity.union.bean.ShopCardBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的同盟商家
 */
public class AgentMerchantActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<ShopCardBean> {
    private RelativeLayout rl_info;
    private RoundedImageView img_head;
    private TextView tv_name;
    private RecyclerView rv;
    /**
     * Merchants from the last load; null until then, which the item-count callback reports as 0.
     */
    private List<MyAgentMerchantDataBean> mList;
    private CommonRefreshView refreshView;
    private ShopCardAdapter adapter;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Id of the selected merchant, set by the load or by a tab tap and sent to the details screen
     * when the header is tapped.
     */
    private String shopId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agnet_have_merchant;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(this);

        setWindowStatusBar(this, R.color.white);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        rl_info = findViewById(R.id.rl_info);
        initRv();

        getMerchantData();

    }

    private void initRv() {
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLinearLayout(0);
        rv.modeHorizontal(true);
        rv.setGetItemCount(() -> {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        });

        // Each tab's root keeps its TextView in its tag, so a recycled root reuses it instead of
        // adding another. Size and colour are set on every bind because a reused view may still
        // carry the selected styling of 16 sp and the highlight colour.
        rv.setGetView((c, fl_root, pr) -> {
            MyAgentMerchantDataBean bean = mList.get(pr);
            TextView tv;
            if (fl_root.getTag() == null) {
                tv = new TextView(c);
                fl_root.addView(tv);
                fl_root.setTag(tv);
            } else {
                tv = (TextView) fl_root.getTag();
            }

            tv.setText(bean.shop_name);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);

            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
            // Binding the selected tab is what loads its merchant's header and cards.
            if (bean.isSelect == 1) {
                tv.setTextColor(ViewUtil.getColor(c, R.color.color_d1));
                setCardData(bean);
                tv.setTextSize(16);
            } else {
                tv.setTextColor(ViewUtil.getColor(c, R.color.black));

            }

            tv.setPadding(DpUtil.dp2px(10), 0, DpUtil.dp2px(10), 0);
            tv.setOnClickListener(view -> {
                if (!canClick()) {
                    return;
                }
                // Marks only the tapped position as selected, e.g. tapping the third of four tabs
                // leaves flags 0, 0, 1, 0, records that merchant's id, then refreshes the strip so
                // the rebind shows the new merchant.
                int i = 0;
                for (MyAgentMerchantDataBean bean1 : mList) {
                    if (i == pr) {
                        bean1.isSelect = 1;
                        shopId = bean1.shop_id;
                    } else {
                        bean1.isSelect = 0;

                    }
                    i++;
                }
                rv.notifyDataSetChanged();
            });
            ViewUtil.setFocusedEffect(tv);
            ViewUtil.setSize(tv, DpUtil.dp2px(100), DpUtil.dp2px(50));
        });
        rv.setAdapter();
    }

    /**
     * On success the header becomes visible and mList is rebuilt from every returned JSON item,
     * with only the first selected so its cards show at once. A network error only hides the
     * loading dialog.
     */
    private void getMerchantData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getAgentMerchantList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    rl_info.setVisibility(View.VISIBLE);
                    mList = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int j = 0; j < info.length; j++) {
                        MyAgentMerchantDataBean bean = gson.fromJson(info[j],
                                MyAgentMerchantDataBean.class);
                        if (j == 0){
                            bean.isSelect = 1;
                            shopId = bean.shop_id;
                        }else{
                            bean.isSelect = 0;
                        }
                        mList.add(bean);

                    }
                    rv.notifyDataSetChanged();


                } else if (code == 1001) {
                    DialogUitl.showSimpleDialog(mContext, "您还没有成为商家经纪人，赶快联系商家加入吧！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            finish();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * Each call looks up refreshView and creates a new adapter, so the previous merchant's cards
     * are replaced rather than appended to. Refreshing and loading more are turned off, so the
     * list holds only shop_info from the merchant bean.
     */
    private void setCardData(MyAgentMerchantDataBean cardData) {
        ImgLoader.displayWithError(mContext, cardData.shop_picture, img_head, R.mipmap.ic_default);
        tv_name.setText(cardData.shop_name);


        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        refreshView.setRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);
        adapter = new ShopCardAdapter(mContext, 3);
        adapter.setOnItemClickListener(this);
        refreshView.setRecyclerViewAdapter(adapter);
        adapter.insertList(cardData.shop_info);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onItemClick(ShopCardBean bean, int position) {

        // Opens the card's details with its id, its name and an IsAgent value of 1.
        Intent intent = new Intent(mContext, ShopCardDetailsActivity.class);
        intent.putExtra("CardId", bean.vip_id);
        intent.putExtra("CardName", bean.vip_name);
        intent.putExtra("IsAgent", 1);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ShopCardBean bean, int position) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            onBackPressed();
        } else if (i == R.id.rl_info) {
            // The header opens whichever merchant shopId currently names, i.e. the last selected
            // tab.
            Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
            intent.putExtra("merchantId",shopId);
            startActivity(intent);
        }
    }


}
