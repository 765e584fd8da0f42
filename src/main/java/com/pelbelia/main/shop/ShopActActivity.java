/*
 * Shows one shop promotion: on every resume it fetches the activity for the ActType extra, fills
 * the title, banner images and background colour, rebuilds the goods cards in ll_root, and runs a
 * countdown to the start or end time. Type 0 builds cards with actView and any other type with
 * actView2; both open the goods page with the activity id, activity name and product id. initTime
 * splits the remaining seconds into day, hour, minute and second fields. A Timer then posts a tick
 * each second to timeHandler, which decrements and displays them, and refetches when they all
 * reach zero.
 */
package com.pelbelia.main.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.bean.ShopActData;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class ShopActActivity extends AbsActivity {

    private ImageView btn_back;
    private GifImageView img_top;
    private GifImageView img_bottom;
    private RelativeLayout rl_root;
    private LinearLayout ll_root;
    private TextView tv_title;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private LinearLayout ll_view;

    /**
     * Read from the ActType extra in main(), -1 when absent; any value other than 0 takes the
     * actView2 card path.
     */
    private int actType;//0 秒杀
    private String actName;

    private TextView tv_content;
    private TextView tv_day;

    /**
     * mDay through mSecond together hold the remaining countdown; initTime sets them, computeTime
     * decrements them, and startRun schedules nothing while all four are zero.
     */
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;//秒
    /**
     * Replaced on each fetch that needs a countdown; it is cancelled before a refetch, when the
     * countdown reaches zero, and in onDestroy.
     */
    private Timer mTimer;
    private TextView tv_1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_act;
    }

    @Override
    protected void main() {
        actType = getIntent().getIntExtra("ActType", -1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume means returning to the screen reloads the cards and restarts the
        // countdown from fresh server times.
        getData();
    }

    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        // Places the back button 15dp from the left and just below the status bar.
        layoutParams1.setMargins(DpUtil.dp2px(15), ScreenDimenUtil.getInstance().
                getStatusBarHeight(), 0, 0);
        btn_back.setLayoutParams(layoutParams1);
        btn_back.setOnClickListener(v -> onBackPressed());
        img_top = findViewById(R.id.img_top);
        img_bottom = findViewById(R.id.img_bottom);
        ll_root = findViewById(R.id.ll_root);
        rl_root = findViewById(R.id.rl_root);
        tv_title = findViewById(R.id.tv_title);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        ll_view = findViewById(R.id.ll_view);
        tv_content = findViewById(R.id.tv_content);
        tv_1 = findViewById(R.id.tv_1);
        tv_day = findViewById(R.id.tv_day);
    }

    private void getData() {
        MainHttpUtil.getShopActInfo(actType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    // Cancels the previous ticker first, because each resume or countdown end
                    // refetches and would otherwise leave two timers decrementing the same fields.
                    if (mTimer != null) mTimer.cancel();
                    ShopActData shopActData = new Gson().fromJson(info, ShopActData.class);
                    actName = shopActData.type_name;
                    tv_title.setText(actName);
                    // The state is decided from server times only: ended when current ≥ end,
                    // running when start ≤ current < end, otherwise not yet started. The ended
                    // branch starts no timer, so the clock text is left as it was.
                    if (shopActData.current_time >= shopActData.end_time) {
                        tv_content.setText("已结束");
                    } else if (shopActData.current_time < shopActData.end_time && shopActData.current_time >= shopActData.start_time) {
                        mTimer = new Timer();
                        // The extra second covers the first tick, which fires at once and
                        // decrements before displaying. For example, with end − current = 90,
                        // initTime(91) gives 00:01:31, and the first tick shows 00:01:30.
                        initTime((shopActData.end_time - shopActData.current_time+1));
                        startRun();
                        tv_content.setText("距结束");
                    } else {
                        mTimer = new Timer();
                        tv_content.setText("未开始");
                        initTime((shopActData.start_time - shopActData.current_time+1));
                        startRun();
                    }
                    // Each image is loaded only when its URL is non-null, non-empty and not the
                    // literal text "null"; otherwise the layout's own image stays.
                    if (shopActData.pic_url_top != null && !shopActData.pic_url_top.equals("null")
                            && !TextUtils.isEmpty(shopActData.pic_url_top)) {
                        ImgLoader.displayWithError(mContext, shopActData.pic_url_top, img_top, R.mipmap.ic_default);
                    }
                    if (shopActData.pic_url_foot != null && !shopActData.pic_url_foot.equals("null")
                            && !TextUtils.isEmpty(shopActData.pic_url_foot)) {
                        ImgLoader.displayWithError(mContext, shopActData.pic_url_foot, img_bottom, R.mipmap.ic_default);
                    }
                    if (shopActData.bottom_color != null && !shopActData.bottom_color.equals("null")
                            && !TextUtils.isEmpty(shopActData.bottom_color) && shopActData.bottom_color.contains("#")) {
                        rl_root.setBackgroundColor(Color.parseColor(shopActData.bottom_color));
                    }
                    // Removing the old cards keeps a refetch from appending a second copy of the
                    // list.
                    ll_root.removeAllViews();
                    String actId = shopActData.activity_info_id;
                    if (actType == 0) {
                        for (ShopActData.MyList v : shopActData.list) {
                            actView(v, actId);
                        }
                    } else {
                        for (ShopActData.MyList v : shopActData.list) {
                            actView2(v, actId);
                        }
                    }
                } else if (code == 1001) {
                    DialogUitl.showSimpleDialog(mContext, "当前活动已结束！", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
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
                ToastUtil.show("网络连接失败，请稍后再试！");
                finish();
            }
        });
    }

    //秒杀
    private void actView(ShopActData.MyList list, String actId) {
        // Builds one seckill card. When current_cnt > 0, the stock text and label use the active
        // style; otherwise they use the sold-out style. The activity price is shown enlarged, and
        // the original price is shown plain and struck through.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_act_seckill, null);
        RoundedImageView img = view.findViewById(R.id.img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_price = view.findViewById(R.id.tv_price);//活动价
        TextView tv_market_price = view.findViewById(R.id.tv_market_price);//原价
        TextView tv_desc = view.findViewById(R.id.tv_desc);

        ImgLoader.displayWithError(mContext, list.pic_url, img, R.mipmap.ic_default);
        tv_name.setText(list.product_name);

        tv_num.setText("剩余" + list.current_cnt + "件");
        if (list.current_cnt > 0) {
            tv_num.setTextColor(mContext.getResources().getColor(R.color.color_ed));
            tv_desc.setText("特惠秒杀");
            tv_desc.setBackgroundResource(R.drawable.bg_radius_5_right_act);
            tv_desc.setTextColor(mContext.getResources().getColor(R.color.color_b6));
        } else {
            tv_num.setTextColor(mContext.getResources().getColor(R.color.color_99));
            tv_desc.setText("已售罄");
            tv_desc.setBackgroundResource(R.drawable.bg_radius_5_right_99);
            tv_desc.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // Type 1 enlarges the digits of the activity price, while type 0 leaves the original price
        // at its normal size.
        tv_price.setText(setMoneyText("¥".concat(list.price), 1));
        tv_market_price.setText(setMoneyText("¥".concat(list.purchase_price), 0));
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        view.setOnClickListener(v -> {
            Intent intent=new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("ActId", actId);
            intent.putExtra("ActName", actName);
            intent.putExtra("productId", list.product_info_id);
            startActivity(intent);
        });
        ll_root.addView(view);
    }

    private void actView2(ShopActData.MyList list, String actId) {
        // Builds a card for non-seckill types: the purchase limit in text, a background chosen by
        // current_cnt < 1, and a price made of points, cash, or both.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_act_2, null);
        RoundedImageView img = view.findViewById(R.id.img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_count = view.findViewById(R.id.tv_count);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_jifen = view.findViewById(R.id.tv_jifen);
        LinearLayout ll_1 = view.findViewById(R.id.ll_1);


        ImgLoader.displayWithError(mContext, list.pic_url, img, R.mipmap.ic_default);
        tv_name.setText(list.product_name);
        tv_count.setTextColor(ViewUtil.getColor(mContext, R.color.color_ff5));
        tv_count.setText("限购" + list.limited_purchase + "件");
        if (list.current_cnt < 1) {
            ll_1.setBackgroundResource(R.mipmap.ic_bg_qg_0);
        } else {
            ll_1.setBackgroundResource(R.mipmap.ic_bg_qg);
        }
        //金额+积分
        tv_price.setText(setMoneyText("¥".concat(list.price), 1));
        // An empty integral is treated as "0" so parseDouble succeeds. For example, integral
        // "200.00" and price "9.90" take the first branch: "200" plus the points suffix and " + ",
        // followed by "¥9.90". Integral "200.00" with price "0" takes the second branch, showing
        // points only.
        String jifen=TextUtils.isEmpty(list.integral)?"0":list.integral;
        if (Double.parseDouble(jifen)> 0 && Double.parseDouble(list.price)>0) {
            tv_jifen.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
            // Drops the last three characters when ".00" appears, so "150.00" becomes "150" before
            // the suffix is added.
            if (jifen.contains(".00"))
                jifen = jifen.substring(0, jifen.length()-3);
            jifen=jifen+"白积分 + ";
            tv_jifen.setText(moneyText3(jifen));
            tv_price.setText(setMoneyText("¥"+list.price, 1));
        } else if (Double.parseDouble(jifen) > 0) {
            tv_price.setVisibility(View.GONE);
            tv_jifen.setVisibility(View.VISIBLE);
            if (jifen.contains(".00"))
                jifen = jifen.substring(0, jifen.length()-3);
            jifen=jifen+"白积分";
            tv_jifen.setText(moneyText3(jifen));
        } else {
            tv_price.setVisibility(View.VISIBLE);
            tv_jifen.setVisibility(View.GONE);
            tv_price.setText( setMoneyText("¥"+list.price, 1));
        }
        view.setOnClickListener(v -> {
            Intent intent=new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("ActId", actId);
            intent.putExtra("ActName", actName);
            intent.putExtra("productId", list.product_info_id);
            startActivity(intent);
        });
        ll_root.addView(view);
    }

    /**
     * Pads to two digits for the clock: 7 becomes "07", and 12 stays "12".
     */
    private String getTv(long m) {
        if (m >= 10) {
            return m + "";
        }
        return "0" + m;
    }

    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message code startRun posts.
            if (msg.what == 1) {
                computeTime();
                tv_hour.setText(getTv(mHour));
                tv_minute.setText(getTv(mMin));
                tv_second.setText(getTv(mSecond));
                // The day count and its label tv_1 appear only while at least one whole day
                // remains.
                if (mDay > 0) {
                    tv_day.setVisibility(View.VISIBLE);
                    tv_1.setVisibility(View.VISIBLE);
                    tv_day.setText(String.valueOf(mDay));
                } else {
                    tv_day.setVisibility(View.GONE);
                    tv_1.setVisibility(View.GONE);
                }
                // At zero, the ticker stops and getData refetches, so a not-started activity
                // switches to its running countdown and a running one to ended, using the server's
                // current time.
                if (mSecond == 0 && mHour == 0 && mMin == 0 && mDay == 0) {
                    mTimer.cancel();
                    getData();
                }
            }
        }
    };

    private void startRun() {
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
            return;
        }
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and leaves
                // the view updates to timeHandler, which was created with the activity on the main
                // thread.
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // A delay of 0 with a 1000ms period makes the first tick fire at once and then every
        // second.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Counts down one second, borrowing from minutes and hours; an hour borrow below zero takes
     * one day and sets the clock to 23:59:59.
     */
    private void computeTime() {
        // The decrement comes before any borrow, so each tick removes exactly one second, for
        // example 1:00:00 becomes 0:59:59.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mDay=mDay-1;
                    mHour = 23;
                    mMin = 59;
                    mSecond = 59;
                }
            }
        }
    }

    /**
     * Splits seconds into fields: 90061 = 86400 + 3600 + 60 + 1 gives 1 day, 1 hour, 1 minute and
     * 1 second. Each negative result, which a negative input would produce, is clamped to 0.
     */
    private void initTime(long allTimes) {
        long day = allTimes / (60 * 60 * 24);//总共天数
        long hour = (allTimes % (60 * 60 * 24) / (60 * 60));//剩余小时
        long min = (allTimes % (60 * 60) / 60);
        long sec = (allTimes % 60);
        if (day > 0) {
            mDay = day;
        } else {
            mDay = 0;
        }
        if (hour > 0) {
            mHour = hour;
        } else {
            mHour = 0;
        }
        if (min > 0) {
            mMin = min;
        } else {
            mMin = 0;
        }
        if (sec > 0) {
            mSecond = sec;
        } else {
            mSecond = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from reaching timeHandler after the views are gone.
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * After a trailing ".00" is cut, type 1 enlarges from index 1, just past the "¥", up to the
     * dot or to the end. For example, "¥12.50" enlarges "12", and "¥12.00" becomes "¥12" with "12"
     * enlarged. Type 0 returns the text unstyled.
     */
    private CharSequence setMoneyText(String money, int type) {
        if(money.contains(".00"))
            money=money.substring(0, money.length()-3);
        SpannableStringBuilder ssb = new SpannableStringBuilder(money);
        if (type == 1) {
            if (money.contains(".")) {
                int a = money.indexOf(".");
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
                ssb.setSpan(span, 1, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
                ssb.setSpan(span, 1, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
        return ssb;
    }

    /**
     * Removes every ".00" and enlarges from index 1 up to the dot; without a dot, the span stops
     * two characters before the end.
     */
    private CharSequence setJiFenText(String jifen) {
        if (jifen.contains(".00"))
            jifen = jifen.replace(".00", "");
        SpannableStringBuilder ssb = new SpannableStringBuilder(jifen);
        if (jifen.contains(".")) {
            int a = jifen.indexOf(".");
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
            ssb.setSpan(span, 1, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
            ssb.setSpan(span, 1, jifen.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Enlarges to 16dp from the start up to the first '.', else up to the first '积', else the
     * whole text. For example, "200" followed by the points suffix enlarges just "200".
     */
    private CharSequence moneyText3(String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        if (content.contains(".")) {
            int a = content.indexOf(".");
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(16, true);
            ssb.setSpan(span, 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if (content.contains("积")) {
                int a = content.indexOf("积");
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(16, true);
                ssb.setSpan(span, 0, a, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(16, true);
                ssb.setSpan(span, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return ssb;
    }
}
