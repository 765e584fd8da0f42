/*
 * Shows one product's detail page. It reads the product id and the optional live and room ids from
 * the intent, binds the views, then sends the product-info request and the SKU-list request at the
 * same time. The info callback fills the price, points, labels, banner, detail images and reviews,
 * and decides whether add-to-cart is allowed. When the product is inside an activity window, it
 * also starts a one-second Timer whose ticks are posted through a Handler, so the countdown runs
 * on the main thread. Buy and add-to-cart open one shared SKU dialog, whose callback either opens
 * checkout or posts an add-to-cart request. Picking a different SKU, reaching zero on the
 * countdown, resuming on an activity or group product, or receiving a new intent all re-run the
 * info request. Those callbacks share canAddCar, productCode, mSelectedSku and roomId.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.custom.ScrollView;
import com.pelbelia.common.dialog.NewShareDialog;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.ShopCarActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.EvaluateBean;
import com.pelbelia.main.live.bean.GoodsInfoBean;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.shop.GoodsEvaluateListActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsInfoActivity extends AbsActivity implements View.OnClickListener {

    private ScrollView sv_root;
    private TextView textv_1;
    private TextView textv_2;
    private LinearLayout ll_details;
    private RelativeLayout rl_top;
    private TextView textv_product_name;
    private TextView textv_price;
    private ImageView btn_back;
    private ImageView img_share;
    private LinearLayout ll_title;
    private Banner banner;
    private LinearLayout ll_img;
    private String productId;
    /**
     * Id of the SKU picked in the dialog. It is null until the first selection and is sent with
     * every info request.
     */
    private String productCode;
    private List<ImageView> listImgView;
    private List<String> mListMapBannerUrl;
    private GoodsInfoBean goodsInfoBean;
    private RoundedImageView img_shop;
    private TextView tv_shopName;
    private TextView tv_shop_num;
    private TextView tv_share_money;
    private TextView tv_spec;
    private TextView textv_market_price;
    private TextView tv_buy;
    private TextView tv_service;
    private RelativeLayout rl_shop;
    private RelativeLayout rl_comment;
    private TextView tv_evaluate;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private RoundedImageView img_head;
    private TextView tv_name;
    private TextView tv_content;
    private MyRatingBar ratingBar;
    private LinearLayout ll_price_or_act;
    private RelativeLayout rl_act;
    private RelativeLayout rl_bottom;
    private NewLineLayout nll_label;
    private TextView tv_volume;
    private TextView tv_act_desc;
    private TextView tv_act_content;
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_points;
    /**
     * Countdown parts, written by initTime, decremented by computeTime once per tick and shown by
     * timeHandler.
     */
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;
    /**
     * A cancelled Timer cannot be scheduled again, so each countdown start builds a new one.
     */
    private Timer mTimer;
    private TextView tv_1;
    /**
     * Rebuilt on every info response, so labels do not pile up across reloads; initLabel reads it
     * lazily.
     */
    private List<String> labels;
    /**
     * Activity id from the "ActId" extra, sent with both the info and SKU requests.
     */
    private String mActId;
    /**
     * Handed to the dialog as the preselected SKU. It is cleared before reloads that can change
     * prices.
     */
    private Sku mSelectedSku;
    /**
     * Stays null until the first SKU response arrives, then holds an empty or filled list.
     */
    private List<Sku> skus;
    private String productName;
    /**
     * Set to 1 once a response has is_integral == 1. The shown code never sets it back to 0.
     */
    private int isPoints=0;
    private TextView tv_add_car;
    /**
     * The add-to-cart button checks this only for products that are not group products. Several
     * checks in initData can set it to false.
     */
    private boolean canAddCar=true;
    /**
     * Created on the first successful info response and reused afterwards.
     */
    private ProductSkuDialog dialog;
    private String liveId;
    /**
     * Starts from the "RoomId" extra and is replaced by room_number_id on every successful info
     * response. The shop link, checkout and add-to-cart all use it.
     */
    private String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_info;
    }
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected void main() {
        // The loading dialog must exist before initData shows it. The views must be bound before
        // the network callbacks write to them, and initActView must set mActId before both
        // requests read it.
        progressDiglogUtils = new ProgressDiglogUtils(this);
        productId=getIntent().getStringExtra("productId");
        if(getIntent().hasExtra("liveId")){
            liveId=getIntent().getStringExtra("liveId");
        }
        if(getIntent().hasExtra("RoomId")){
            roomId=getIntent().getStringExtra("RoomId");
        }
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        initView();
        initActView();
        initData();
        getSku();

    }

    @Override
    public void onClick(View v) {
        if(!canClick()){
            return;
        }
        // The login check covers every clickable id, including the two scroll tabs.
        if(!CommonAppConfig.getInstance().isLogin()){
            LoginActivity.forward(mContext);
            return;
        }
        int id = v.getId();
        if (id == R.id.textv_1) {
            sv_root.scrollTo(0,0);
        } else if (id == R.id.textv_2) {
            // Subtracting the overlaid toolbar's height lands the details section just below the
            // bar, not hidden behind it.
            int topHeight = rl_top.getHeight();
            sv_root.scrollTo(0,ll_details.getTop()-topHeight);
        } else if (id == R.id.rl_shop || id == R.id.ll_shop) {

            // roomId can still be null if neither the intent nor a response supplied it; the click
            // then does nothing.
            if (roomId != null) {
                Intent intent = new Intent(this, LiveShopActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("status",2);
                startActivity(intent);
            }
        } else if (id == R.id.tv_buy || id == R.id.rl_spec) {
            // publish_status 0 is the state in which initData labels the buy button 已下架. Buying is
            // ignored then.
            if (goodsInfoBean.publish_status==0){
                return;
            }
            // The refetch is asynchronous, so the dialog below still receives the current list,
            // which may be null on this click.
            if (skus==null){
                getSku();
            }
            // The buy path always opens the dialog in purchase mode, so onAdded starts checkout.
            dialog.setAddCar(false);
            showSkuDialog(skus);
        } else if (id == R.id.img_share) {

            String url = "";
            // The shared image is the first banner URL, or an empty string when there is none.
            if (mListMapBannerUrl!=null&&mListMapBannerUrl.size()>0){
                url = mListMapBannerUrl.get(0);
            }

            // The shared route carries the product id and, as invitation code, the stored
            // "login_user" value.
            String xcxRoute = "pages/detail/detail?product_id=" + productId + "&invitation_code="
                    + SpUtil.getInstance().getStringValue("login_user");

            Map map = new ArrayMap<>();
            map.put("roomNumber", "");
            map.put("title", productName);
            map.put("img", url);
            map.put("xcxRoute", xcxRoute);
            map.put("productId", productId);
            map.put("isDetails", "1");
            map.put("xcxId", "YOUR_MINI_PROGRAM_ID");

            new NewShareDialog(mContext, map).show();
        } else if (id == R.id.tv_all) {
            Intent intent = new Intent(mContext, GoodsEvaluateListActivity.class);
            intent.putExtra("productId",productId);
            startActivity(intent);
        } else if (id == R.id.ll_shopping_car) {
            startActivity(new Intent(mContext, ShopCarActivity.class));
        } else if (id == R.id.tv_add_car) {
            // For group products, the add-to-cart button opens the dialog in purchase mode and
            // ignores canAddCar, so it acts like buy.
            if (goodsInfoBean.is_group==1){
                if (goodsInfoBean.publish_status==0){
                    return;
                }
                dialog.setAddCar(false);
            }else {
                // Non-group products honour canAddCar before opening the dialog in cart mode.
                if (!canAddCar){
                    ToastUtil.show("该商品不能加入购物车");
                    return;
                }
                if (goodsInfoBean.publish_status==0){
                    return;
                }
                dialog.setAddCar(true);
            }

            showSkuDialog(skus);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The bar is 45dp plus the status bar height, with top padding equal to the status bar, so
        // its icons sit below the status bar.
        int statusHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        layoutParams.height = DpUtil.dp2px(45) + statusHeight;
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0,statusHeight,0,0);
        // mutate() keeps the alpha change on this view's own drawable copy. Alpha 0 makes the bar
        // transparent over the banner at first.
        rl_top.getBackground().mutate().setAlpha(0);
        banner = (Banner) findViewById(R.id.banner);
        textv_price = (TextView) findViewById(R.id.textv_price);
        tv_points = (TextView) findViewById(R.id.tv_points);
        textv_product_name = (TextView) findViewById(R.id.textv_product_name);
        img_shop = (RoundedImageView) findViewById(R.id.img_shop);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_shop_num = (TextView) findViewById(R.id.tv_shop_num);
        tv_share_money = (TextView) findViewById(R.id.tv_share_money);
        tv_spec = (TextView) findViewById(R.id.tv_spec);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        textv_market_price = (TextView) findViewById(R.id.textv_market_price);
        tv_volume = (TextView) findViewById(R.id.tv_volume);

        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        sv_root = (ScrollView) findViewById(R.id.sv_root);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        v_line = findViewById(R.id.v_line);
        ll_details = (LinearLayout) findViewById(R.id.ll_details);
        textv_1 = (TextView) findViewById(R.id.textv_1);
        textv_2 = (TextView) findViewById(R.id.textv_2);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        img_share = (ImageView) findViewById(R.id.img_share);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_service = (TextView) findViewById(R.id.tv_service);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ratingBar = (MyRatingBar) findViewById(R.id.ratingBar);
        tv_add_car = (TextView) findViewById(R.id.tv_add_car);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_price_or_act = (LinearLayout) findViewById(R.id.ll_price_or_act);
        nll_label = (NewLineLayout) findViewById(R.id.nll_label);

        sv_root.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(ScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

              // The bar turns opaque once the banner has scrolled out from under it. For example,
              // a 1000px banner with a 200px bar turns the bar opaque at scrollY 800.
              int bannerHeight = (banner.getHeight() - rl_top.getHeight());
                int topCreditHeight = rl_top.getHeight();

                if (scrollY >= bannerHeight) {
                    ll_title.setVisibility(View.VISIBLE);
                    btn_back.setColorFilter( mContext.getResources().getColor(R.color.black));
                    img_share.setColorFilter( mContext.getResources().getColor(R.color.black));
                    btn_back.setBackgroundResource(R.color.transparent);
                    img_share.setBackgroundResource(R.color.transparent);
                    rl_top.getBackground().mutate().setAlpha(255);
                    v_line.setVisibility(View.VISIBLE);
                } else {
                    ll_title.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                    btn_back.setColorFilter( mContext.getResources().getColor(R.color.white));
                    img_share.setColorFilter( mContext.getResources().getColor(R.color.white));
                    rl_top.getBackground().mutate().setAlpha(0);
                    btn_back.setBackgroundResource(R.drawable.bg_radius_90_99_30);
                    img_share.setBackgroundResource(R.drawable.bg_radius_90_99_30);

                }

                // The tab highlight compares the toolbar's bottom edge with the banner and details
                // tops. Between the two thresholds neither call runs, so the last highlight stays.
                if (scrollY + topCreditHeight < banner.getTop()) {
                    initTitle(1);
                }
                if (scrollY + topCreditHeight >= ll_details.getTop()) {
                    initTitle(2);
                }
            }
        });
    }
    private void initActView(){
        rl_act = (RelativeLayout) findViewById(R.id.rl_act);
        tv_act_desc = (TextView) findViewById(R.id.tv_act_desc);
        tv_act_content = (TextView) findViewById(R.id.tv_act_content);
        tv_day = (TextView)findViewById(R.id.tv_day);
        tv_hour = (TextView)findViewById(R.id.tv_hour);
        tv_minute = (TextView)findViewById(R.id.tv_minute);
        tv_second = (TextView)findViewById(R.id.tv_second);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        // ActName is read only when ActId is present, and it is appended to the activity
        // description.
        if(getIntent().hasExtra("ActId")){
            String actName = getIntent().getStringExtra("ActName");
            mActId = getIntent().getStringExtra("ActId");
            tv_act_desc.setText("此商品正在参加".concat(actName));
        }
    }

    private void initData() {
        // Both callbacks dismiss this dialog. The request sends the selected SKU id (productCode),
        // which is null until a SKU is picked.
        progressDiglogUtils.showLoadDialog("加载中...", true);
        MainHttpUtil.goodsInfo(productId,productCode,roomId,mActId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {

                progressDiglogUtils.dismiss();
                // A non-zero code shows the server message and closes the page.
                if (code == 0) {
                    Gson gson = new Gson();
                    goodsInfoBean = gson.fromJson(info, GoodsInfoBean.class);
                    labels = new ArrayList<>();
                    if (goodsInfoBean.is_activity==1){
                        rl_act.setVisibility(View.VISIBLE);
                        // Cancelling the previous Timer stops a reload from running two countdowns
                        // at once.
                        if(mTimer!=null){
                            mTimer.cancel();
                        }
                        // There are three cases. After end_time, the activity row is hidden and
                        // cart is allowed. Between start and end, the countdown runs to the end
                        // and cart is blocked. Before start, the countdown runs to the start and
                        // cart is allowed.
                        if (goodsInfoBean.current_time > goodsInfoBean.end_time){
                            canAddCar=true;
                            tv_act_content.setText("活动已结束");
                            rl_act.setVisibility(View.GONE);
                            tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_10);
                        }else{
                            if(goodsInfoBean.current_time < goodsInfoBean.end_time
                                    && goodsInfoBean.current_time >= goodsInfoBean.start_time){
                                canAddCar=false;
                                mTimer = new Timer();
                                tv_act_content.setText("距结束还剩");
                                // One second is added because the first tick fires at once and
                                // subtracts one. For example, end − current = 90 gives
                                // initTime(91) = 0:01:31, and the first tick shows 01:30.
                                initTime(goodsInfoBean.end_time - goodsInfoBean.current_time + 1);
                                startRun();
                                tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_bc);
                            }else{
                                canAddCar=true;
                                mTimer = new Timer();
                                tv_act_content.setText("活动即将开始");
                                initTime(goodsInfoBean.start_time - goodsInfoBean.current_time + 1);
                                startRun();
                                tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_10);
                            }

                        }
                    }else{
                        canAddCar=true;
                        tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_10);
                        rl_act.setVisibility(View.GONE);
                    }
                    tv_service.setText(goodsInfoBean.express_name);
                    if (goodsInfoBean.is_integral==1){
                        isPoints=1;
                    }
                    if(isPoints==1){
                        tv_points.setVisibility(View.VISIBLE);
                        // The price string is parsed as a float. When cash is also charged, the
                        // points text ends in " + " and textv_price then shows the cash part.
                        if (Float.parseFloat(goodsInfoBean.price)>0){
                            String str=goodsInfoBean.integral+"白积分"+" + ";
                            tv_points.setText(moneyText3(str));
                        }else{
                            String str=goodsInfoBean.integral+"白积分";
                            tv_points.setText(moneyText3(str));
                        }
                    }else{
                        tv_points.setVisibility(View.GONE);
                    }

                    // The checks below only ever set canAddCar to false. Because they run after
                    // the activity branch, they override its result. For example, a product before
                    // its start time with is_pre_recharge 1 still cannot go to the cart.
                    if (goodsInfoBean.is_pre_recharge ==1){
                        canAddCar=false;
                        tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_bc);
                    }
                    productName=goodsInfoBean.product_name;
                    textv_product_name.setText(productName);
                    ImgLoader.display(mContext, goodsInfoBean.room_img, img_shop);
                    tv_shopName.setText(goodsInfoBean.room_autograph);
                    tv_shop_num.setText("在售 ".concat(goodsInfoBean.counts));

                    if (goodsInfoBean.sales_volume>0){
                        tv_volume.setVisibility(View.VISIBLE);
                        tv_volume.setText("销量 ".concat(String.valueOf(goodsInfoBean.sales_volume)));
                    }else{
                        tv_volume.setVisibility(View.GONE);
                    }
                    if (goodsInfoBean.market_selling >0){
                        ll_price_or_act.setVisibility(View.VISIBLE);
                        textv_market_price.setVisibility(View.VISIBLE);
                        textv_market_price.setText("市场价 ¥".concat(String.valueOf(goodsInfoBean.market_selling)));
                        textv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    }else{
                        ll_price_or_act.setVisibility(View.GONE);
                        textv_market_price.setVisibility(View.GONE);
                    }

                    if (goodsInfoBean.sharemoney>0){
                        tv_share_money.setVisibility(View.VISIBLE);
                        tv_share_money.setText("分享赚 ".concat(String.valueOf(goodsInfoBean.sharemoney)));
                    }else{
                        tv_share_money.setVisibility(View.GONE);
                    }
                    String product_name_one = goodsInfoBean.product_name_one!=null ? goodsInfoBean.product_name_one : "";
                    String product_name_tow = goodsInfoBean.product_name_tow!=null ? goodsInfoBean.product_name_tow : "";
                    // From here on, the server's room id replaces the intent value for the shop
                    // link, checkout and add-to-cart.
                    roomId = goodsInfoBean.room_number_id;
                    tv_spec.setText(product_name_one.concat("    ").concat(product_name_tow));

                    mListMapBannerUrl = new ArrayList<>();
                    for(GoodsInfoBean.ProductImg productImg : goodsInfoBean.product_pic_info){
                        mListMapBannerUrl.add(productImg.pic_url);
                    }
                    // The banner auto-turns every 4000ms whenever it has at least one image.
                    // onStart and onStop manage turning only for two or more images.
                    if (mListMapBannerUrl.size() >0) {
                        banner.setVisibility(View.VISIBLE);
                        banner.setIndicator(new DashPointView(mContext))
                                .setHolderCreator(new GoodsImageHolderCreator()).setAutoPlay(true)
                                .setAutoTurningTime(4000)
                                .setPages(mListMapBannerUrl);
                        banner.startTurning();
                    }else{
                        banner.setVisibility(View.INVISIBLE);
                    }
                    if (goodsInfoBean.publish_status==0){
                        tv_buy.setText("已下架");
                        tv_buy.setBackgroundResource(R.drawable.bg_radius_90_right_bc);

                    }else{
                        tv_buy.setText("立即购买");
                        tv_buy.setBackgroundResource(R.drawable.bg_radius_90_right_d1);
                    }
                    initDetailsImg();
                    evaluate(goodsInfoBean.discuss_arr);
                    sv_root.setVisibility(View.VISIBLE);
                    rl_bottom.setVisibility(View.VISIBLE);


                    // Turntable products show region_name as a label and hide the market price.
                    // This runs after the market-price block, so it wins even when market_selling
                    // > 0.
                    if (goodsInfoBean.is_turntable==1){
                      ll_price_or_act.setVisibility(View.VISIBLE);
                        nll_label.setVisibility(View.VISIBLE);
                        textv_market_price.setVisibility(View.GONE);
                        labels.add(goodsInfoBean.region_name);
                        initLabel();

                    }else{
                        nll_label.setVisibility(View.GONE);
                    }
                    if (Float.parseFloat(goodsInfoBean.price)>0){
                        String str="¥"+goodsInfoBean.price;
                        textv_price.setText(moneyText(str));
                        textv_price.setVisibility(View.VISIBLE);
                    }else{
                        textv_price.setVisibility(View.GONE);
                    }
                    // The dialog is built once, so it keeps the isPoints value from the first
                    // successful response.
                    if (dialog==null){
                        initSkuDialog();
                    }
                    // VIP, diamond and happy products block the cart. This is the last override of
                    // canAddCar.
                    if (goodsInfoBean.isvip>0||goodsInfoBean.is_diamonds==1||goodsInfoBean.is_happy==1){
                        canAddCar=false;
                        tv_add_car.setBackgroundResource(R.drawable.bg_radius_90_left_bc);
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                // A network failure closes the page, because nothing can be shown without product
                // info.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();

            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Only an existing list with more than one image is resumed or paused here.
        if(null != mListMapBannerUrl && mListMapBannerUrl.size() > 1) {
            banner.startTurning();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(null != mListMapBannerUrl && mListMapBannerUrl.size() > 1) {
            banner.stopTurning();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the request under the "goodsInfo" key and the countdown Timer, so no tick or
        // response reaches views after destroy.
        MainHttpUtil.cancel("goodsInfo");
        if (mTimer!=null){
            mTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * 商品图片
     */
    private class GoodsImageHolderCreator implements HolderCreator {
        @Override
        public View createView(final Context context, final int index, Object data) {
            final ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(iv).load(data).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initImg(iv,index);
                }
            });
            return iv;
        }
    }

    // 金额整数部分放大为 21sp 显示
    private CharSequence moneyText(String content) {

        // 新建一个可以添加样式的文本对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        // The span starts at index 1, so a leading "¥" keeps its normal size. For example,
        // "¥12.50" enlarges only "12". Without a dot, the whole string, "¥" included, is enlarged.
        if (content.contains(".")) {
            int iend = content.indexOf(".");
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 1, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * Enlarges everything before the dot. Without a dot, it enlarges all but the last three
     * characters: "12345" enlarges "12". It then needs at least three characters, or the span end
     * is negative.
     */
    private CharSequence moneyText2(String content) {

        // 新建一个可以添加样式的文本对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        if (content.contains(".")) {
            int iend = content.indexOf(".");
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, content.length()-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }
    private CharSequence moneyText3(String content) {

        // 新建一个可以添加样式的文本对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        // A dot wins over "积". For example, "30白积分" has no dot, so the span runs from 0 to
        // indexOf("积") = 3 and covers "30白".
        if (content.contains(".")) {
            int iend = content.indexOf(".");
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (content.contains("积")){
            int iend = content.indexOf("积");
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, iend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            ssb.setSpan(new AbsoluteSizeSpan(21, true), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    public static void forward(String goodsCode, Context mContext) {
        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
        intent.putExtra("productId", goodsCode);
        mContext.startActivity(intent);
    }
    /**
     * isShop 1 passes the id as "RoomId", which the shop link and requests use. Any other value
     * passes it as "liveId", which is only forwarded to checkout.
     */
    public static void forward(String goodsCode, Context mContext,String liveId,int isShop) {
        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
        intent.putExtra("productId", goodsCode);
        if (isShop==1){
            intent.putExtra("RoomId", liveId);
        }else{
            intent.putExtra("liveId", liveId);
        }

        mContext.startActivity(intent);
    }

    private View v_1;						//商品
    private View v_2;						//详情

    private View v_line;					//顶部分割线;

    /**
     * Both tabs are first reset to black text with a white underline, then the chosen one is
     * coloured. A type other than 1 or 2 leaves both plain.
     */
    private void initTitle(int type) {
        int black = mContext.getResources().getColor(R.color.black);
        int white = mContext.getResources().getColor(R.color.white);
        int color = mContext.getResources().getColor(R.color.color_d1);
        textv_1.setTextColor(black);
        v_1.setBackgroundColor(white);
        textv_2.setTextColor(black);
        v_2.setBackgroundColor(white);
        switch (type) {
            case 1://商品
                textv_1.setTextColor(color);
                v_1.setBackgroundColor(color);
                break;
            case 2://详情
                textv_2.setTextColor(color);
                v_2.setBackgroundColor(color);
                break;
        }


    }
    private void getSku() {
        // skus is replaced by a new list even when the code is non-zero, leaving it empty rather
        // than null. Each array element is parsed as one Sku JSON object. No onError is
        // overridden, so a failed request leaves skus unchanged.
        MainHttpUtil.getLiveGoodsInfo(productId, mActId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                skus = new ArrayList<>();
                Gson gson = new Gson();
                if (code == 0) {
                    for (int i = 0; i < info.length; i++) {
                        Sku sku = gson.fromJson(info[i], Sku.class);
                        skus.add(sku);
                    }
                }
            }
        });
    }

    private void initSkuDialog() {

        // isPoints is fixed into the dialog at construction time.
        dialog = new ProductSkuDialog(mContext, isPoints);
    }

    private void showSkuDialog(List<Sku> skus) {
        //显示
        dialog.setData(skus, new ProductSkuDialog.Callback() {
            @Override
            public void onAdded(Sku selectedSku, int goodsNum, boolean isAddCar) {
                if (selectedSku == null) {
                    ToastUtil.show("商品信息错误");
                    return;
                }
                if (!isAddCar){
                    // "productId" carries the SKU id and "ID" the product id. IsCard forwards
                    // is_pre_recharge.
                    Intent intent = new Intent(mContext, GoodsPayInfoActivity.class);
                    intent.putExtra("productId", selectedSku.getSid());
                    intent.putExtra("ID", productId);
                    intent.putExtra("productNum", String.valueOf(goodsNum));
                    intent.putExtra("liveId",liveId);
                    intent.putExtra("RoomId", roomId);
                    intent.putExtra("ActId", mActId);
                    intent.putExtra("IsCard", goodsInfoBean.is_pre_recharge);
                    mContext.startActivity(intent);
                }else{
                    addCar(selectedSku.getSid(), goodsNum);
                }
            }

            @Override
            public void onSelect(Sku selectedSku, String spec) {
                // A reload happens only when a previous SKU existed and the new one differs. From
                // null to "A" just stores "A". From "A" to "B" reloads the info with productCode
                // "B".
                final boolean changed = productCode != null && !productCode.equals(selectedSku.getSid());
                tv_spec.setText(spec);
                productCode = selectedSku.getSid();
                mSelectedSku = selectedSku;
                if(changed) {
                    initData();
                }
            }

            @Override
            public void reUnSelect() {

            }
        }, mSelectedSku);

        dialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Clearing productCode and mSelectedSku starts the new product without a preselected SKU.
        // mActId is cleared when the intent has no "ActId", so activity pricing is not carried
        // over.
        productId = intent.getStringExtra("productId");
        liveId = intent.getStringExtra("liveId");
        productCode = null;
        mSelectedSku = null;
        if(intent.hasExtra("ActId")){
            mActId = intent.getStringExtra("ActId");
        }else{
            mActId = null;
        }
        initData();
        getSku();
    }

    private void evaluate(EvaluateBean evaluateBean) {
        // Each call clears the chips first, so reloads do not duplicate them.
        ll_1.removeAllViews();
        if(evaluateBean.discuss_arr.size()==0){
            rl_comment.setVisibility(View.GONE);
            return;
        }else{
            rl_comment.setVisibility(View.VISIBLE);
        }
        int tab = 0;
        // discuss_number 1 is shown as 中评, 2 as 差评 and anything else as 好评. The header total sums
        // every count: counts 5, 2 and 1 give 评价(8).
        for(EvaluateBean.Discuss discuss : evaluateBean.discuss_arr){
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                   DpUtil.dp2px( 90),
                   DpUtil.dp2px( 30));
            mLayoutParams.setMargins(0, 0, DpUtil.dp2px( 10), 0);
            textView.setLayoutParams(mLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bg_radius_90_ee);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
            textView.setTextSize(12);
            if (discuss.discuss_number==1){
                textView.setText("中评(".concat(discuss.sum+")"));
            }else if(discuss.discuss_number==2){
                textView.setText("差评(".concat(discuss.sum+")"));
            }else{
                textView.setText("好评(".concat(discuss.sum+")"));
            }
            ll_1.addView(textView);
            tab+=discuss.sum;
        }
        tv_evaluate.setText("评价(".concat(String.valueOf(tab)).concat(")"));
        // The avatar, name, rating and text come from a single featured review.
        ImgLoader.display(mContext,evaluateBean.discuss_user.avatar,img_head);
        tv_name.setText(evaluateBean.discuss_user.user_nicename);
        ratingBar.setLevel(evaluateBean.product_discuss.discuss_grade);
        tv_content.setText(evaluateBean.product_discuss.discuss_content);
        if (evaluateBean.pic_url_arr.size()>0){
            ll_2.setVisibility(View.VISIBLE);
            ll_2.removeAllViews();
            // This local list shadows the banner field and holds only this review's pictures for
            // the preview.
            final List<String> mListMapBannerUrl=new ArrayList<>();
            final List<ImageView> imgView=new ArrayList<>();
            int current = 0;
            for(EvaluateBean.Picture picture : evaluateBean.pic_url_arr){
                mListMapBannerUrl.add(picture.pic_url);
                ImageView imageView=new ImageView(mContext);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        DpUtil.dp2px( 80),
                        DpUtil.dp2px( 80));
                mLayoutParams.setMargins(0, 0, DpUtil.dp2px( 15), 0);
                imageView.setLayoutParams(mLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.display(mContext,picture.pic_url,imageView);
                imgView.add(imageView);
                // A per-iteration copy is made because the lambda needs an effectively final
                // index.
                final int finalCurrent1 = current;
                imageView.setOnClickListener(v -> AllUtils.startImagePage((Activity) mContext, mListMapBannerUrl, imgView, finalCurrent1));
                ll_2.addView(imageView);
                current++;
            }

        }else{
            ll_2.setVisibility(View.GONE);
        }

    }
    private void initImg(ImageView imageView,int position) {
        // The tapped banner ImageView is repeated once per banner URL, so the preview gets a view
        // list as long as the URL list.
        listImgView=new ArrayList<>();
        for (int i = 0; i < mListMapBannerUrl.size(); i++) {
            listImgView.add(imageView);
        }
        AllUtils.startImagePage((Activity) mContext, mListMapBannerUrl, listImgView, position);
    }
    private String getTv(long time) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return time >= 10 ? time + "" : "0" + time;
    }

    /**
     * A zero span schedules nothing. The task fires at once and then every second, posting to
     * timeHandler so the views are updated on the main thread.
     */
    private void startRun() {
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
            return;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        mTimer.schedule(task, 0, 1000); // 多少时间执行一次
    }
    /**
     * The no-arg Handler binds to the looper of the thread that creates the activity, so tick
     * messages from the Timer thread are handled on the main thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The count is decremented before display, which is why initData adds one second.
                computeTime();
                tv_hour.setText(getTv(mHour));
                tv_minute.setText(getTv(mMin));
                tv_second.setText(getTv(mSecond));
                // Days are decided here from mDay, overriding the visibility computeTime just set
                // on the same tick.
                if (mDay>0){
                    tv_day.setVisibility(View.VISIBLE);
                    tv_1.setVisibility(View.VISIBLE);
                    tv_day.setText(String.valueOf(mDay));
                }else{
                    tv_day.setVisibility(View.GONE);
                    tv_1.setVisibility(View.GONE);
                }
                // At zero, the page stops the Timer, closes the dialog and reloads the SKUs and
                // info. The response then moves the page into its next window, for example from
                // 活动即将开始 to 距结束还剩.
                if (mSecond==0&&mHour==0&&mMin==0&&mDay==0){
                    mTimer.cancel();
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                    mSelectedSku=null;
                    getSku();
                    initData();
                }
            }

        }

    };

    /**
     * Counts one second down and borrows from minutes, then hours. When hours go below zero, one
     * day is taken and the clock is set to 23:59:59.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mDay--;
                    mHour =23;
                    mMin =59;
                    mSecond=59;
                }
            }
        }
        // Only the hour count is checked here. handleMessage replaces this visibility right after.
        if (mHour>23){
            tv_day.setVisibility(View.VISIBLE);
            tv_1.setVisibility(View.VISIBLE);
            long day=mHour/24;
            tv_day.setText(String.valueOf(day).concat("天"));
        }else{
            tv_day.setVisibility(View.GONE);
            tv_1.setVisibility(View.GONE);
        }
    }

    private void initTime(long time) {

        // Splits the seconds into day, hour, minute and second; 90061 gives 1 day 1:01:01. Zero or
        // negative input sets all four to 0, so startRun schedules nothing.
        long howSecond = time % 60;//求出秒
        long howMinute = (time % 3600) / 60;//求出分
        long howHour = (time % (24 * 3600)) / 3600;//求出小时
        long howDay = time / 3600 / 24;

        if (howDay > 0) {
            mDay = howDay;
        } else {
            mDay = 0;
        }
        if (howHour > 0) {
            mHour = howHour;
        } else {
            mHour = 00;
        }
        if (howMinute > 0) {
            mMin = howMinute;
        } else {
            mMin = 00;
        }
        if (howSecond > 0) {
            mSecond = howSecond;
        } else {
            mSecond = 00;
        }
    }

    private String getSign() {
        // The signature is Encript.md5 of the stored uid followed by a fixed key.
        String uid = SpUtil.getInstance().getStringValue("uid");
        String key = "YOUR_SIGN_KEY";
        String key2 = uid + key;
        String sign = Encript.md5(key2);
        return sign;
    }

    //加入购物车网络请求
    private void addCar(String skuId,int goodsNum) {
        // The room id from the last info response is sent. Success shows a toast, a non-zero code
        // shows the server message, and no network-error handler is overridden.
        MainHttpUtil.getAddCar(skuId,goodsNum,roomId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("加入购物车成功");

                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page reloads SKUs and info for activity or group products, so prices
        // and the countdown catch up. On the first resume goodsInfoBean is still null, so no
        // second request is sent.
        if(goodsInfoBean!=null&& goodsInfoBean.is_activity==1){
            mSelectedSku = null;
            getSku();
            initData();
        }else if(goodsInfoBean!=null&& goodsInfoBean.is_group==1){
            mSelectedSku = null;
            getSku();
            initData();
        }
    }
    private void initDetailsImg(){
        // Each detail image starts with the default placeholder and is then loaded to fit the full
        // width. The container is cleared only when the new list has items.
        if (goodsInfoBean.sub_graph_pic.size()>0){
            ll_img.removeAllViews();
            for(int i=0;i< goodsInfoBean.sub_graph_pic.size();i++){
                ImageView view=new ImageView(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageResource(R.mipmap.ic_default);
                ll_img.addView(view);
                ImgLoader.loadPicsFitWidth(mContext, goodsInfoBean.sub_graph_pic.get(i).pic_url, R.mipmap.ic_default,R.mipmap.ic_default, view);
            }
        }
    }

    private void initLabel(){
        // Passes the screen width minus 40dp to the label row's init. The item count is read from
        // labels at refresh time.
        nll_label.init(ScreenDimenUtil.getInstance().getScreenWdith()-DpUtil.dp2px(40));
        nll_label.setGetItemCount(new NewLineLayout.GetItemCount() {
            @Override
            public int getItemCount() {
                return labels.size();
            }
        });
        nll_label.setAdd( (view, position, rows) ->ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(10), 0));
        nll_label.setGetView(new NewLineLayout.GetView() {
            TextView textv;
            @Override
            public View getView(Context context, int position) {
                String lab = labels.get(position);

                textv=new TextView(context);
                textv.setText(lab);
                textv.setTextSize(13);
                textv.setGravity(Gravity.CENTER);
                textv.setSingleLine();
                textv.setTag(lab);
                textv.setTextColor(ViewUtil.getColor(context, R.color.color_ff5));
                textv.setPadding(DpUtil.dp2px(8),DpUtil.dp2px(3),DpUtil.dp2px(8),DpUtil.dp2px(3));
                ViewUtil.setLayoutParams(textv, 1,-2,-2);
                // The stroke width is half of 1dp in pixels, rounded down by integer division.
                ViewUtil.setStrokeDrawable(textv, DpUtil.dp2px(1)/2, DpUtil.dp2px(3),ViewUtil.getColor(context, R.color.color_ff5));
                return textv;
            }
        });
        nll_label.refresh();

    }

}
