/*
 * Shows one product or activity detail screen for the product id passed in the intent. initData
 * fetches the record, parses it with Gson into ActInfoBean and fills the banner, prices,
 * collection state, detail images and shop info; the scroll view is shown only after that
 * succeeds. When is_rush is non-zero, a limited-time panel replaces the normal price and a
 * countdown runs. initTime splits the remaining seconds into the hour, minute and second fields,
 * and startRun schedules a Timer that posts message 1 to timeHandler every second. timeHandler
 * then calls computeTime and refreshes the digits on the handler's thread. onClick routes taps;
 * the buy path reads the same countdown fields before calling createOrder.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ScrollView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActInfoBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click listener itself, so onClick serves every view whose id it tests; the
 * listeners are not attached anywhere in this class.
 */
public class ActInfoActivity extends AbsActivity implements View.OnClickListener {
    private ScrollView sv_root;
    private ImageView btn_back;
    private ImageView img_share;
    private ImageView img_star;
    private Banner banner;
    private ProgressDiglogUtils progressDiglogUtils;
    private List<String> mListMapBannerUrl;
    /**
     * 0 means not collected and any other value means collected; it is set from the server and
     * flipped only when addColl or cancelColl succeeds, and onClick reads it to choose which of
     * the two requests to send.
     */
    private int isCollection = 0;
    private String mProductId;
    private TextView textv_price; //价 格
    private TextView textv_market_price; //市场价
    private TextView textv_product_name;
    private TextView tv_collection;
    private TextView tv_shop_name;
    private TextView tv_open_time;
    private TextView tv_shop_phone;
    private TextView tv_shop_address;
    private TextView tv_integral;
    private TextView tv_content;
    private TextView tv_num;
    private TextView tv_return;
    private LinearLayout ll_img;
    private RelativeLayout rl_top;
    private LinearLayout ll_title;

    private LinearLayout ll_label;
    private String shopPhone;
    private RelativeLayout rl_limit;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_buy;
    private String mMerchantId;

    private TextView textv_1;
    private TextView textv_2;
    private View v_1;
    private View v_2;
    private LinearLayout ll_details;
    private View v_line;
    private LinearLayout ll_time;
    private TextView tv_day;
    private LinearLayout ll_collection;
    private TextView tv_1;
    private TextView tv_limit_price2;
    private TextView tv_limit_price;
    /**
     * Copied from bean.is_rush on each load; initData treats any non-zero value as rush mode,
     * while the buy guard in onClick tests for exactly 1.
     */
    private int isRush = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProductId = getIntent().getStringExtra("productId");
        // Created here, before initData can call startRun, because startRun calls mTimer.cancel()
        // without a null check.
        mTimer = new Timer();
        initView();
        initData();
    }

    private void initView() {
        sv_root = (ScrollView) findViewById(R.id.sv_root);
        rl_top = findViewById(R.id.rl_top);
        // mutate() keeps the alpha change on this view's own drawable instead of shared drawable
        // state; alpha 0 starts the top bar fully transparent over the banner.
        rl_top.getBackground().mutate().setAlpha(0);
        ll_title= findViewById(R.id.ll_title);
        ll_details = findViewById(R.id.ll_details);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        banner = (Banner) findViewById(R.id.banner);
        v_line = findViewById(R.id.v_line);
        v_1= findViewById(R.id.v_1);
        v_2= findViewById(R.id.v_2);
        textv_1= findViewById(R.id.textv_1);
        textv_2= findViewById(R.id.textv_2);
        textv_price = (TextView) findViewById(R.id.textv_price);
        textv_market_price = (TextView) findViewById(R.id.textv_market_price);
        textv_product_name = (TextView) findViewById(R.id.textv_product_name);
        ll_collection = findViewById(R.id.ll_collection);
        img_star = findViewById(R.id.img_star);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_1= findViewById(R.id.tv_1);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);
        tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_limit = findViewById(R.id.rl_limit);
        tv_limit_price = findViewById(R.id.tv_limit_price);
        tv_limit_price2 = findViewById(R.id.tv_limit_price2);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_second = findViewById(R.id.tv_second);
        tv_day = findViewById(R.id.tv_day);
        ll_time = findViewById(R.id.ll_time);
        tv_buy = findViewById(R.id.tv_buy);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        tv_integral = findViewById(R.id.tv_integral);
        sv_root.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(ScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll offset at which the bar's bottom edge meets the banner's bottom, e.g.
                // banner 600px and bar 150px give 450, so the bar turns opaque from scrollY 450
                // on.
                int bannerBottom = banner.getHeight() - rl_top.getHeight();//轮播总高度-顶部高度;

                // Content y-coordinate currently under the bar's bottom edge, compared with
                // section tops to pick the highlighted tab.
                int heightTatle = rl_top.getHeight() + scrollY;

                // Past the banner the bar turns solid white with dark icons and shows the title
                // tabs; above it the bar is transparent, with white icons on round dark
                // backgrounds.
                if (scrollY >= bannerBottom) {
                    ll_title.setVisibility(View.VISIBLE);

                    btn_back.setColorFilter(mContext.getResources().getColor(R.color.black));
                    img_share.setColorFilter(mContext.getResources().getColor(R.color.black));
                    btn_back.setBackgroundResource(R.color.transparent);
                    img_share.setBackgroundResource(R.color.transparent);
                    rl_top.getBackground().mutate().setAlpha(255);
                    v_line.setVisibility(View.VISIBLE);
                } else {
                    ll_title.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                    btn_back.setColorFilter(mContext.getResources().getColor(R.color.white));
                    img_share.setColorFilter(mContext.getResources().getColor(R.color.white));
                    rl_top.getBackground().mutate().setAlpha(0); //（0~255）
                    btn_back.setBackgroundResource( R.drawable.bg_radius_90_99_30);
                    img_share.setBackgroundResource( R.drawable.bg_radius_90_99_30);
                }
                // Tab 1 is highlighted while the bar's bottom edge is above the banner's top and
                // tab 2 once it reaches the details section; between the two neither call runs, so
                // the last highlight stays.
                if (heightTatle<banner.getTop()){
                    initTitle(1);
                }
                if (heightTatle>=ll_details.getTop()){
                    initTitle(2);
                }
            }
        });

    }

    /**
     * Resets both tabs to black text with a white underline, then colours only the chosen one
     * color_d1; a position other than 1 or 2 leaves both reset.
     */
    private void initTitle(int position) {
        int color = mContext.getResources().getColor(R.color.black);
        int color2 = mContext.getResources().getColor(R.color.white);
        int color3 = mContext.getResources().getColor(R.color.color_d1);
        textv_1.setTextColor(color);
        v_1.setBackgroundColor(color2);
        textv_2.setTextColor(color);
        v_2.setBackgroundColor(color2);

        switch (position) {
            case 1:
                textv_1.setTextColor(color3);
                v_1.setBackgroundColor(color3);
                break;
            case 2:
                textv_2.setTextColor(color3);
                v_2.setBackgroundColor(color3);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turning is resumed only when more than one page exists; the list stays null until the
        // first successful load.
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.startTurning();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same check as onStart, so turning is only stopped when onStart would have
        // started it.
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.stopTurning();
        }
    }

    /**
     * Enlarges the integer part to 28dp (the true flag means dip units), e.g. "12.50" draws "12"
     * large and ".50" at the view's own size; text without a dot is enlarged whole.
     */
    private CharSequence moneyText(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        if (text.contains(".")) {
            int x = text.indexOf(".");
            span.setSpan(new AbsoluteSizeSpan(28, true), 0, x, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new AbsoluteSizeSpan(28, true), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private CharSequence moneyText2(String text) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // Enlarges everything after the first character to 22dp, leaving the leading "¥" at normal
        // size, e.g. "¥12.50" draws "12.50" large; the only caller always prefixes "¥", so the
        // span start of 1 is in range.
        span.setSpan(new AbsoluteSizeSpan(22, true), 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void initData() {
        MainHttpUtil.getActInfo(mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Code 0 means success; any other code shows the server message and closes the
                // screen.
                if (code == 0) {
                    ActInfoBean bean = new Gson().fromJson(info, ActInfoBean.class);
                    isRush = bean.is_rush;//是否抢购
                    if (isRush == 0) {
                        textv_price.setVisibility(View.VISIBLE);
                        textv_market_price.setVisibility(View.VISIBLE);
                        tv_1.setVisibility(View.VISIBLE);
                        rl_limit.setVisibility(View.GONE);
                    } else {
                        textv_price.setVisibility(View.GONE);
                        tv_1.setVisibility(View.GONE);
                        textv_market_price.setVisibility(View.GONE);
                        rl_limit.setVisibility(View.VISIBLE);
                        // The shown rush price is price plus integral, both parsed from strings,
                        // e.g. "10" and "2.5" give 12.5, formatted as "12.50".
                        double price2 = Double.valueOf(bean.price) + Double.valueOf(bean.integral);
                        DecimalFormat df = new DecimalFormat("0.00");
                        tv_limit_price.setText(moneyText2("¥".concat(df.format(price2))));
                        tv_limit_price2.setText("¥".concat(String.valueOf(bean.market_selling)));
                        tv_limit_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

                        //剩余抢购时间大于0则开始倒计时
                        if (bean.rush_time > 0) {
                            //活动未结束
                            initTime(bean.rush_time);
                            // initTime must run first, because startRun reads the hour, minute and
                            // second fields and schedules nothing when all are zero.
                            startRun();
                        } else {
                            //活动结束
                            ll_time.setVisibility(View.GONE);
                            // Replaces the countdown digits with an ended label and greys the buy
                            // button. The countdown fields stay at zero here, which makes the buy
                            // guard in onClick refuse the purchase.
                            tv_day.setVisibility(View.VISIBLE);
                            tv_day.setText("已结束");
                            tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                        }

                    }
                    // A fresh list on every load, so a reload from onNewIntent replaces the
                    // previous pages instead of appending to them.
                    mListMapBannerUrl = new ArrayList<>();
                    for (ActInfoBean.MainImg photos : bean.main_diagram) {
                        mListMapBannerUrl.add(photos.pic_url);
                    }
                    if (mListMapBannerUrl.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        DashPointView dashPointView = new DashPointView(mContext);
                        // Dash indicator, image holders, and auto-play turning every 4000 ms over
                        // the collected picture URLs.
                        banner.setIndicator(dashPointView).setHolderCreator(new ImageHolderCreator()).setAutoPlay(true).setAutoTurningTime(4000).setPages(mListMapBannerUrl);
                        banner.startTurning();
                    } else {
                        banner.setVisibility(View.INVISIBLE);
                    }
                    // Computed the same way as the rush price and always set, but textv_price is
                    // only visible when isRush is 0.
                    double price = Double.valueOf(bean.price) + Double.valueOf(bean.integral);
                    DecimalFormat df = new DecimalFormat("0.00");
                    textv_price.setText(moneyText(df.format(price)));
                    // In rush mode the market-price line is given text but left hidden, because
                    // visibility is only restored when is_rush is 0.
                    if (bean.market_selling > 0) {
                        if (bean.is_rush == 0) {
                            textv_market_price.setVisibility(View.VISIBLE);
                        }
                        textv_market_price.setText("市场价 ¥".concat(String.valueOf(bean.market_selling)));
                        textv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                    } else {
                        textv_market_price.setVisibility(View.GONE);
                    }
                    textv_product_name.setText(bean.product_name);
                    // A positive integral amount shows the label with the amount followed by "元";
                    // zero or less hides it.
                    if (Double.parseDouble(bean.integral) > 0d) {
                        ll_label.setVisibility(View.VISIBLE);
                        tv_integral.setText(bean.integral.concat("元"));
                    } else {
                        ll_label.setVisibility(View.GONE);
                    }
                    // The star icon and label follow the server value here; a successful addColl
                    // later uses color_ed for the label instead of color_d1.
                    isCollection = bean.is_collection;
                    if (isCollection == 0) {
                        img_star.setImageResource(R.mipmap.xing_no);
                        tv_collection.setText("收藏");
                        tv_collection.setTextColor(getResources().getColor(R.color.color_33));
                    } else {
                        img_star.setImageResource(R.mipmap.xing);
                        tv_collection.setText("已收藏");
                        tv_collection.setTextColor(getResources().getColor(R.color.color_d1));
                    }
                    // Cleared first so that repeated loads do not stack a second set of detail
                    // images.
                    ll_img.removeAllViews();
                    if (bean.detail_drawing.size() > 0) {
                        for (ActInfoBean.DetailsImg url : bean.detail_drawing) {
                            ImageView imageView = new ImageView(ActInfoActivity.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            // 高度根据 imageView 比例自适应
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            ImgLoader.display(mContext, url.pic_url, imageView);
                            ll_img.addView(imageView);
                        }
                    }

                    // Stock count 0 reads as sold out; any other count is shown as the remaining
                    // quantity.
                    if (bean.current_cnt == 0) {
                        tv_num.setText("已售罄");
                    } else {
                        tv_num.setText("剩余" + bean.current_cnt + "件");
                    }
                    // is_retreat 0 means no refunds, and is_vip 1 then replaces the text with a
                    // version that adds the card-pack note; any other is_retreat value shows
                    // refundable at any time.
                    if (bean.is_retreat == 0) {//不退换
                        tv_return.setText("[不支持退款]");
                        if (bean.is_vip==1){
                            tv_return.setText("[不支持退款]   [购买后放入卡包]");
                        }
                    } else {
                        tv_return.setText("[随时可退]");
                    }

                    // Kept for the dial action in onClick, which builds a tel: URI from it.
                    shopPhone = bean.shop_check.shop_mobile;
                    tv_shop_name.setText(bean.shop_check.shop_name);
                    String businessTime = bean.shop_check.business_time;
                    if (TextUtils.isEmpty(businessTime)) {
                        tv_open_time.setText("营业时间：商家暂未设置");
                    } else {
                        tv_open_time.setText("营业时间：".concat(businessTime));
                    }
                    tv_shop_phone.setText("商家电话：".concat(shopPhone));
                    tv_shop_address.setText(bean.shop_check.shop_address);
                    tv_content.setText(bean.descript);
                    // Coordinates stay strings and are handed unchanged to the map navigation
                    // screen.
                    shopLat = bean.shop_check.latitude;
                    shopLng = bean.shop_check.longitude;
                    mMerchantId = bean.shop_id;//商户ID
                    // The content is revealed only after every field above has been filled, so a
                    // failed load never shows an empty page.
                    sv_root.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试！");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever canClick() returns false.
        if (!canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.textv_1) {
            sv_root.scrollTo(0, 0);
        } else if (i == R.id.textv_2) {
            int topHeight = rl_top.getHeight();
            // Scrolls so the details section starts just below the bar, e.g. details top 1200px
            // and bar 150px give a scroll of 1050.
            sv_root.scrollTo(0, ll_details.getTop() - topHeight);
        } else if (i == R.id.tv_tell) {
            // Dialling, collecting, buying and opening the card list all send a logged-out user to
            // login first; navigation, home and shop details do not.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + shopPhone));
            mContext.startActivity(intent);
        } else if (i == R.id.tv_navi) {
            Intent intent = new Intent(mContext, MapNaviActivity.class);
            intent.putExtra("lat", shopLat);
            intent.putExtra("lng", shopLng);
            intent.putExtra("merchantId", mMerchantId);
            mContext.startActivity(intent);
        } else if (i == R.id.ll_collection) {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            if (isCollection == 0) {
                addColl();
            } else {
                cancelColl();
            }
        } else if (i == R.id.ll_home) {
            mContext.startActivity(new Intent(mContext, UnionMerchantActivity.class));
            finish();
        } else if (i == R.id.tv_buy) {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            // Buying is refused only in rush mode with the countdown at 0:00:00. Because initTime
            // is never called when rush_time is not positive, the fields stay zero and an ended
            // sale is refused too.
            if (isRush == 1 && mHour == 0 && mMin == 0 && mSecond == 0) {
                ToastUtil.show("活动已结束");
                return;
            }
            createOrder();
        } else if (i == R.id.ll_my) {
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            startActivity(new Intent(mContext, MyCardActivity.class));
        } else if (i == R.id.rl_shop) {
            Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
            intent.putExtra("merchantId", mMerchantId);
            startActivity(intent);
        }
    }


    /**
     * Sends the collect request and, only on code 0, switches the star, label and colour and sets
     * isCollection to 1 so the next tap cancels.
     */
    private void addColl() {
        MainHttpUtil.collectionAct(mProductId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    img_star.setImageResource(R.mipmap.xing);
                    tv_collection.setText("已收藏");
                    tv_collection.setTextColor(getResources().getColor(R.color.color_ed));
                    isCollection = 1;
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * The inverse of addColl: on code 0 it restores the empty star, the "收藏" label and the
     * color_33 text, and resets isCollection to 0.
     */
    private void cancelColl() {
        MainHttpUtil.collectionActCancel(mProductId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    img_star.setImageResource(R.mipmap.xing_no);
                    tv_collection.setText("收藏");
                    tv_collection.setTextColor(getResources().getColor(R.color.color_33));
                    isCollection = 0;
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    //活动时间判断
    private Timer mTimer;//定时器
    //更新活动倒计时用
    private Handler timeHandler = new Handler() {
        // The Timer thread must not touch views, so each tick arrives here as message 1 and the
        // countdown is stepped and drawn on the handler's thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    computeTime(); // 倒计时计算
                    tv_hour.setText(getTv(mHour));
                    tv_minute.setText(getTv(mMin));
                    tv_second.setText(getTv(mSecond));
                    // Once all three fields reach zero, the timer is cancelled so no more ticks
                    // arrive, and the ended state is shown.
                    if (mSecond == 0 && mHour == 0 && mMin == 0) {
                        mTimer.cancel();
                        ll_time.setVisibility(View.GONE);
                        tv_day.setVisibility(View.VISIBLE);
                        tv_day.setText("已结束");
                        tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    }
                    break;
            }
        }
    };
    private long mDay;//天
    private long mHour;//时
    private long mMin;//分
    private long mSecond;//秒
    private String shopLat; //商户地址经纬度
    private String shopLng; //商户地址经纬度

    /**
     * Pads to two digits, e.g. 5 gives "05" and 12 gives "12"; values of 100 or more keep all
     * their digits.
     */
    private String getTv(long i) {
        if (i >= 10) {
            return "" + i;
        } else {
            return "0" + i;
        }
    }

    /**
     * 开始倒计时
     */
    private void startRun() {
        // Any previous countdown is dropped; a cancelled Timer cannot be reused, so a new one is made.
        mTimer.cancel();
        mTimer = new Timer();
        // Drops ticks already queued by the old timer so they cannot decrement the newly set
        // values.
        timeHandler.removeMessages(1);
        // With nothing left to count, no task is scheduled and the fields stay at zero.
        if (mHour == 0 && mMin == 0 && mSecond == 0) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // The first tick fires with no delay, so the display drops one second at once, e.g.
        // rush_time 90 first shows 00:01:29.
        mTimer.schedule(task, 0, 1000);//每隔一秒调用一次task
    }

    /**
     * 倒计时计算
     */
    private void computeTime() {
        // Counts down with borrowing, e.g. 1:00:00 becomes 0:59:59; if the hours would go
        // negative, all fields are clamped to zero and the ended state is shown.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    //倒计时结束
                    mHour = 0;
                    mMin = 0;
                    mSecond = 0;
                    ll_time.setVisibility(View.GONE);
                    tv_day.setVisibility(View.VISIBLE);
                    tv_day.setText("已结束");
                    tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                }
            }
        }

        // More than 23 hours shows only whole days in tv_day, e.g. 50 hours shows "2天", and hides
        // the digit row; at 23 hours or fewer the digits return.
        if (mHour > 23) {
            tv_day.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            long day = mHour / 24;
            tv_day.setText(String.valueOf(day).concat("天"));
        } else {
            tv_day.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化倒计时相关参数
     */
    private void initTime(long s) {
        // Splits the seconds into days, hours within the day, minutes and seconds, e.g. 90061
        // gives d=1, h=1, m=1, r=1.
        long d = s / 24 / 60 / 60;
        long h = s % (24 * 60 * 60) / 60 / 60;
        long m = s % (60 * 60) / 60;
        long r = s % 60;
        if (d > 0) {
            mDay = d;
        } else {
            mDay = 0;
        }
        // Days are folded back into hours (1 + 24 = 25 in the example), so the countdown runs on
        // hours alone and computeTime derives the day count again from mHour / 24.
        h=h+(d*24);
        if (h > 0) {
            mHour = h;
        } else {
            mHour = 0;
        }
        if (m > 0) {
            mMin = m;
        } else {
            mMin = 0;
        }
        if (r > 0) {
            mSecond = r;
        } else {
            mSecond = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer thread from posting ticks after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * On code 0, reads order_sn from the reply with fastjson and opens the payment screen with
     * Type 0; otherwise it shows the server message.
     */
    private void createOrder() {
        MainHttpUtil.unionCreateOrder(mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject  $_json = JSON.parseObject(info);
                    Intent intent = new Intent(mContext, UnionPayActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("OrderSN", $_json.getString("order_sn"));
                    startActivity(intent);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mProductId = intent.getStringExtra("productId");
        initData();
    }
}
