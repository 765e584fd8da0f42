/*
 * Shows the user's profile header, two balances and a paged list of income entries that switches
 * between two detail types, plus a button leading to a withdrawal screen. main() builds the views
 * and a RecyclerView whose adapter shares mList, then loads page 1. A scroll listener loads the
 * following pages, and initData() appends each page to mList and decides whether the end is
 * reached. The fields page, type and isEnd carry paging state between the scroll listener,
 * initData(), the tab clicks and init(), which clears the list and reloads page 1. Page 1
 * responses also refill the header and userMoney, which the withdrawal button checks before
 * opening CashWithdrawalActivity.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.IncomeDetailsAdapter;
import com.pelbelia.main.bean.IncomeDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 收益明细
 */
public class IncomeDetailsActivity extends AbsActivity implements View.OnClickListener {
    private RelativeLayout rl_title;
    private RoundedImageView rimg_head;
    private TextView tv_name;
    private TextView tv_userNum;
    private TextView tv_memberType;
    private TextView tv_hb;
    private TextView tv_fz;
    private TextView tv_withdrawal;
    private TextView tv_hb_details;
    private TextView tv_fz_details;
    private ImageView img_memberType;
    private RecyclerView rv;
    private FrameLayout fl_root;//空视图布局
    /**
     * Backing list handed to IncomeDetailsAdapter; entries are appended or cleared here and the
     * adapter is notified afterwards.
     */
    private List<IncomeDetailsBean.DetailsData> mList;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and compared with the
     * item count to detect the bottom of the list.
     */
    private int lastVisibleItemPosition;
    private int page;//当前页码
    private int type = 1;//明细类型 1 余额 2 分值
    /**
     * Request code for the withdrawal screen, matched again in onActivityResult().
     */
    private static int RequestCode = 10001;
    /**
     * Balance string from the latest page-1 response; it stays null until one arrives, which keeps
     * the withdrawal button inert.
     */
    private String userMoney;
    //加载是否完毕
    private boolean isEnd = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_details;
    }

    @Override
    protected void main() {
        initView();
        mList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        IncomeDetailsAdapter adapter = new IncomeDetailsAdapter(mList);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fetches the next page only when scrolling has stopped, the last adapter position
                // is visible and the end has not been reached; page is raised before the request
                // is sent, and lowered again when the server refuses that page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == rv.getAdapter().getItemCount() && !isEnd) {
                    //加载数据
                    page++;
                    initData(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Paging starts at 1 before the first request, and the scroll listener raises it from
        // there.
        page = 1;
        initData(page);
    }

    private void initView() {
        rl_title = findViewById(R.id.rl_title);
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();//顶部距离

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        rl_title.setLayoutParams(layoutParams);
        rimg_head = findViewById(R.id.rimg_head);
        tv_name = findViewById(R.id.tv_name);
        tv_userNum = findViewById(R.id.tv_userNum);
        tv_memberType = findViewById(R.id.tv_memberType);
        tv_hb = findViewById(R.id.tv_hb);
        tv_fz = findViewById(R.id.tv_fz);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);
        tv_hb_details = findViewById(R.id.tv_hb_details);
        tv_fz_details = findViewById(R.id.tv_fz_details);
        img_memberType = findViewById(R.id.img_memberType);
        rv = findViewById(R.id.rv);//明细列表
        fl_root = findViewById(R.id.fl_root);//空布局


        tv_hb_details.setOnClickListener(this);
        tv_fz_details.setOnClickListener(this);
        // The balance tab starts selected, matching the initial type of 1.
        tv_hb_details.setSelected(true);
        tv_fz_details.setSelected(false);

        tv_withdrawal.setOnClickListener(this);
    }

    /**
     * The page parameter shadows the field: the callback uses the page it was asked for, while
     * IncomeDetailsActivity.this.page is the current one, which may have moved on by the time the
     * response arrives.
     */
    private void initData(final int page) {
        MainHttpUtil.incomeDetails(page, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    Gson gson = new Gson();
                    // info[0] holds the whole page as one JSON object, parsed with Gson into
                    // header fields and the data list.
                    IncomeDetailsBean bean = gson.fromJson(info[0], IncomeDetailsBean.class);
                    // Only the first page rewrites the header, so later pages leave name, level
                    // and balances unchanged.
                    if (page == 1) {
                        //初次赋值
                        tv_name.setText(bean.user_nicename);
                        tv_userNum.setText("会员编号：" + bean.user_login);
                        // Avatars of length 0 or 1 are skipped and the image view is left as it
                        // is.
                        if (bean.avatar != null && bean.avatar.length() > 1) {
                            ImgLoader.display(mContext, bean.avatar, rimg_head);
                        }
                        // isvip values 0 to 3 each set a label and icon; any other value leaves
                        // both unchanged.
                        switch (bean.isvip) {
                            case 0:
                                tv_memberType.setText("普通会员");
                                img_memberType.setImageResource(R.mipmap.ic_vip0);
                                break;
                            case 1:
                                tv_memberType.setText("VIP");
                                img_memberType.setImageResource(R.mipmap.ic_vip1);
                                break;
                            case 2:
                                tv_memberType.setText("服务商");
                                img_memberType.setImageResource(R.mipmap.ic_vip3);
                                break;
                            case 3:
                                tv_memberType.setText("合伙人");
                                img_memberType.setImageResource(R.mipmap.ic_vip2);
                                break;
                        }
                        // The raw string is kept for the withdrawal threshold check in onClick().
                        userMoney = bean.credit_money;
                        tv_hb.setText(moneyText(userMoney));
                        tv_fz.setText(moneyText(bean.valid_drill));
                    }

                    //关闭空视图
                    fl_root.setVisibility(View.GONE);

                    // A first page of fewer than 20 entries marks the list complete, while on
                    // later pages only an empty response does; e.g. page 1 with 7 entries sets
                    // isEnd, and page 3 with 0 entries sets it too.
                    if (page == 1 && bean.data.size() == 0) {
                        //没有数据 显示空布局
                        rv.setVisibility(View.GONE);
                        fl_root.setVisibility(View.VISIBLE);
                        // Returning here skips the append, so mList stays empty and only the empty
                        // layout is shown.
                        return;
                    } else if (page == 1 && bean.data.size() < 20) {
                        //只有一页结束
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        // mList.size() is the position just past the last entry; it is redrawn so
                        // the adapter can show its end state.
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else if (page > 1 && bean.data.size() == 0) {
                        //有大于一页 加载到最后一页了
                        rv.setVisibility(View.VISIBLE);
                        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
                        isEnd = true;
                        adapter.isEnd = true;
                        rv.getAdapter().notifyItemChanged(mList.size());
                    } else {
                        isEnd = false;
                        rv.setVisibility(View.VISIBLE);
                        // The position just past the last entry is notified as removed before the
                        // new entries are appended.
                        rv.getAdapter().notifyItemRemoved(mList.size());
                    }
                    for (IncomeDetailsBean.DetailsData data : bean.data) {
                        mList.add(data);
                    }
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    // On a refused page the counter steps back so the next idle scroll asks for
                    // the same page again, e.g. page 3 refused gives page 2, then 3 is requested
                    // once more. The equality check skips this when init() has already reset page
                    // in the meantime.
                    if (page > 1 && page == IncomeDetailsActivity.this.page) {
                        IncomeDetailsActivity.this.page--;
                    }
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("数据加载出错，请稍后再试");
                // Any transport error closes the screen, including while loading a later page.
                finish();
            }
        });
    }

    /**
     * Enlarges the integer part to 18dp: for "123.45" pointIndex is 3, so "123" is large and ".45"
     * keeps the TextView's own size; without a point the whole string is enlarged.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder ssbMoney = new SpannableStringBuilder(money);
        if (money.contains(".")) {
            int pointIndex = money.indexOf(".");
            ssbMoney.setSpan(new AbsoluteSizeSpan(18, true), 0, pointIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssbMoney.setSpan(new AbsoluteSizeSpan(18, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssbMoney;
    }

    @Override
    public void onClick(View v) {
        // canClick() gates all three buttons; a false result drops the click.
        if (!canClick()) {
            return;
        }
        if (v == tv_hb_details) {
            init(1);
        } else if (v == tv_fz_details) {
            init(2);
        } else if (v == tv_withdrawal) {
            //提现
            if (userMoney == null) {
                // Before page 1 has loaded there is no balance to compare, so the click is
                // ignored.
                return;
            }
            if (Double.valueOf(userMoney) < 100) {
                // Withdrawal needs a balance of at least 100, e.g. "99.99" stops here; userMoney
                // is set from page 1 and must be numeric.
                ToastUtil.show("红积分满100即可提现！");
                return;
            }
            Intent intent = new Intent(mContext, CashWithdrawalActivity.class);
            // mode 0 is passed to CashWithdrawalActivity, and its result comes back under
            // RequestCode.
            intent.putExtra("mode", 0);
            startActivityForResult(intent, RequestCode);
        }
    }

    /**
     * Switches the detail type: recolors and reselects the two tabs, clears the list, resets page
     * and the adapter's end flag and type, then reloads page 1 for the new type. An id other than
     * 1 or 2 leaves the tabs as they are but still clears and reloads with that type.
     */
    private void init(int id) {
        if (id == 1) {
            //余额
            tv_hb_details.setTextColor(getResources().getColor(R.color.color_d1));
            tv_fz_details.setTextColor(getResources().getColor(R.color.color_99));
            tv_hb_details.setSelected(true);
            tv_fz_details.setSelected(false);
        } else if (id == 2) {
            //分值
            tv_hb_details.setTextColor(getResources().getColor(R.color.color_99));
            tv_fz_details.setTextColor(getResources().getColor(R.color.color_d1));
            tv_hb_details.setSelected(false);
            tv_fz_details.setSelected(true);
        }
        mList.clear();
        page = 1;
        type = id;
        IncomeDetailsAdapter adapter = (IncomeDetailsAdapter) rv.getAdapter();
        adapter.isEnd = false;
        adapter.type = type;
        rv.getAdapter().notifyDataSetChanged();
        initData(page);
    }

    /**
     * Returns the MD5 of the stored uid followed by a fixed suffix.
     */
    public String getSign2() {
        String uid = SpUtil.getInstance().getStringValue("uid");
        return Encript.md5(uid + "YOUR_SIGN_SALT");
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests filed under the "incomeDetails" tag as the screen goes away.
        MainHttpUtil.cancel("incomeDetails");
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful withdrawal reloads the balance tab, whose page-1 response also refreshes
        // the header and userMoney.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            init(1);
        }
    }

}
