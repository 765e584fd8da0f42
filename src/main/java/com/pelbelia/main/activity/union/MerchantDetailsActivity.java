/*
 * Shows one merchant's detail page. On start it reads the merchant id from the launching intent,
 * binds the views, then requests the shop details and fills the banner, header text, coupon cards,
 * activities, reviews and nearby activities from the parsed bean. The loaded bean, shop id, name,
 * first image and phone are kept in fields, and the click handler later reads them for calling,
 * map navigation, sharing and expanding the activity list. Reservation fields from the same
 * response decide whether the reserve button opens a booking screen or a dialog to cancel or view,
 * and a successful cancel reloads the whole page. The join button first asks the server for the
 * user's merchant status and branches on the response code.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.to.aboomy.banner.Banner;
import com.to.aboomy.banner.HolderCreator;
import com.to.aboomy.banner.ScaleInTransformer;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.activity.union.bean.MerchantDetailsBean;
import com.pelbelia.main.activity.union.bean.ShopCardBean;
import com.pelbelia.main.activity.union.bean.ShopEvaBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.AnimUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.view.MyRatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情页
 */

public class MerchantDetailsActivity extends AbsActivity implements HolderCreator, View.OnClickListener {
    private ScrollView sv_root;
    private Banner banner;
    private TextView tv_shop_name, tv_content, tv_fen, tv_money, tv_typeAndAddress, tv_openTime, tv_address, tv_phone_num;
    private MyRatingBar ratingBar;
    private LinearLayout ll_act, ll_eva, ll_eva_view, ll_photo_num, ll_shop_card, ll_card;
    private LinearLayout ll_recommend_act, ll_other_act, ll_near_act, ll_shop_act, ll_other_card;
    private RelativeLayout rl_all_eva, rl_more_act, rl_more_comment, rl_more_home;
    private TextView tv_all_eva, tv_appoint, tv_other_act, tv_info, tv_other_card, tv_join;
    private ImageView img_arrow_eva, img_arrow, img_more;
    /**
     * Rebuilt from shop_img on every successful load; initBanner reads it, so it must be filled
     * before that call.
     */
    private List<String> mListMapBannerUrl;
    /**
     * mShopImg is assigned only while it is still null, so it keeps the first banner URL it
     * receives and serves as the share image.
     */
    private String mShopId, mShopPhone, mShopImg, mShopName;
    /**
     * Null until the first successful response; onClick's activity-expansion and map branches read
     * it.
     */
    private MerchantDetailsBean detailsBean;
    /**
     * Copy of is_subscribe; 0 makes appointment() stop with a toast saying the shop has not opened
     * reservations.
     */
    private int appointment = 0;
    /**
     * userAppointmentId comes from pre_id; 0 means the user has no reservation here, any other
     * value is sent to the server when cancelling.
     */
    private int userAppointment, userAppointmentId;
    private String userAppointmentTime;
    /**
     * Length of the toggleBright animation in milliseconds, running from START_ALPHA to END_ALPHA.
     */
    private static final long DURATION = 500;
    //背景动画
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    /**
     * Flipped at the end of every toggleBright animation, so it alternates once per popup open and
     * once per dismiss.
     */
    private boolean bright = false;
    private PopupWindow mPopupWindow;
    private AnimUtil animUtil;
    /**
     * Created lazily on the first checkPermission call and reused for later permission requests.
     */
    private Runnable mStartRunnable;
    protected ProcessResultUtil mProcessResultUtil;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_details;
    }

    @Override
    protected void main() {
        // Order matters: initView must bind the fields before getData's callback writes to them,
        // and initPop must create the popup before the more button can show it.
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil(this);
        // The merchantId extra is the only input to the detail request; onNewIntent replaces it
        // and reloads.
        mShopId = getIntent().getStringExtra("merchantId");
        initView();
        initPop();
        // Only the presence of the "isMy" extra is checked, not its value; any value hides the
        // join button.
        if (getIntent().hasExtra("isMy")) {
            tv_join.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Binds every view field used by getData and onClick. The popup rows are bound later in
     * showPop, because they live in the popup's own layout.
     */
    private void initView() {
        sv_root = findViewById(R.id.sv_root);
        banner = findViewById(R.id.banner);

        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_content = findViewById(R.id.tv_content);
        tv_fen = findViewById(R.id.tv_fen);
        tv_money = findViewById(R.id.tv_money);
        tv_typeAndAddress = findViewById(R.id.tv_typeAndAddress);
        tv_openTime = findViewById(R.id.tv_openTime);
        tv_address = findViewById(R.id.tv_address);
        ratingBar = findViewById(R.id.ratingBar);

        ll_act = findViewById(R.id.ll_act);

        ll_eva = findViewById(R.id.ll_eva);
        ll_recommend_act = findViewById(R.id.ll_recommend_act);
        rl_all_eva = findViewById(R.id.rl_all_eva);
        ll_shop_act = findViewById(R.id.ll_shop_act);
        ll_eva_view = findViewById(R.id.ll_eva_view);

        tv_all_eva = findViewById(R.id.tv_all_eva);
        img_arrow_eva = findViewById(R.id.img_arrow_eva);
        ll_near_act = findViewById(R.id.ll_near_act);
        tv_appoint = findViewById(R.id.tv_appoint);
        ll_other_act = findViewById(R.id.ll_other_act);
        ll_other_card = findViewById(R.id.ll_other_card);
        tv_other_act = findViewById(R.id.tv_other_act);
        img_arrow = findViewById(R.id.img_arrow);
        tv_info = findViewById(R.id.tv_info);

        img_more = findViewById(R.id.img_more);

        tv_phone_num = findViewById(R.id.tv_phone_num);
        ll_photo_num = findViewById(R.id.ll_photo_num);

        ll_shop_card = findViewById(R.id.ll_shop_card);
        ll_card = findViewById(R.id.ll_card);
        tv_other_card = findViewById(R.id.tv_other_card);

        tv_join = findViewById(R.id.tv_join);
    }

    private void initPop() {
        mPopupWindow = new PopupWindow(this);
        animUtil = new AnimUtil();//背景
    }

    /**
     * With at least one URL the banner is shown with 10dp and 8dp page margins, a scale
     * transformer and a 4000 ms auto turn, and this activity builds each page. An empty list makes
     * it INVISIBLE, which keeps its space in the layout.
     */
    private void initBanner() {
        if (mListMapBannerUrl.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setPageMargin(DpUtil.dp2px(10), DpUtil.dp2px(8))
                    .setPageTransformer(true, new ScaleInTransformer())
                    .setHolderCreator(this)
                    .setAutoTurningTime(4000)
                    .setPages(mListMapBannerUrl);
            banner.startTurning();
        } else {
            banner.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called by the banner for each page; o is one URL string from mListMapBannerUrl, loaded into
     * a center-cropped image with 5dp corners.
     */
    @Override
    public View createView(Context context, final int position, Object o) {
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setCornerRadius(DpUtil.dp2px(5));
        roundedImageView.setScaleType(RoundedImageView.ScaleType.CENTER_CROP);
        ImgLoader.display(context, o.toString(), roundedImageView);
        return roundedImageView;
    }

    /**
     * Requests the shop details and renders every section. It runs on start, after onNewIntent and
     * after a cancelled reservation, so each section clears its container before adding rows.
     */
    private void getData() {
        MainHttpUtil.getShopDetails(mShopId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // The scroll view is made visible on any server reply, even one with a non-zero
                // code, which then toasts the message and closes the page.
                sv_root.setVisibility(View.VISIBLE);
                if (code == 0) {
                    Gson gson = new Gson();
                    detailsBean = gson.fromJson(info, MerchantDetailsBean.class);
                    mListMapBannerUrl = new ArrayList<>();
                    for (MerchantDetailsBean.ShopImgBean bean : detailsBean.shop_img) {
                        mListMapBannerUrl.add(bean.pic_url);
                        if (mShopImg == null) {
                            mShopImg = bean.pic_url;
                        }
                    }
                    initBanner();

                    // tv_phone_num shows the photo count shop_img_sum, not a phone number; the
                    // "more photos" row is hidden when the count is below 1.
                    tv_phone_num.setText(String.valueOf(detailsBean.shop_img_sum));
                    if (detailsBean.shop_img_sum < 1) {
                        ll_photo_num.setVisibility(View.GONE);
                    } else {
                        ll_photo_num.setVisibility(View.VISIBLE);
                    }

                    mShopName = detailsBean.shop_name;
                    tv_shop_name.setText(mShopName);
                    //预约
                    appointment = detailsBean.is_subscribe;
                    userAppointment = detailsBean.is_state;
                    userAppointmentTime = detailsBean.subscribe_time;
                    userAppointmentId = detailsBean.pre_id;
                    // A positive count shows it, e.g. subscribe 12 gives "12人订过"; zero or less
                    // shows the plain reserve label.
                    if (detailsBean.subscribe > 0) {
                        tv_appoint.setText(detailsBean.subscribe + "人订过");
                    } else {
                        tv_appoint.setText("预约");
                    }
                    //简介
                    if (TextUtils.isEmpty(detailsBean.remark)) {
                        tv_content.setText("优选商家");
                    } else {
                        tv_content.setText(detailsBean.remark);
                    }
                    //评分
                    ratingBar.setLevel(detailsBean.discuss_grade);
                    //联系电话
                    mShopPhone = detailsBean.shop_mobile;
                    //评价
                    tv_fen.setText("评分 " + detailsBean.discuss_grade);
                    //人均消费
                    tv_money.setText("¥".concat(detailsBean.avg_cost).concat("/人"));
                    //商家种类  省市区
                    tv_typeAndAddress.setText(detailsBean.management_name.concat("          ")
                            .concat(detailsBean.province_name).concat("  ").concat(detailsBean.city_name)
                            .concat("  ").concat(detailsBean.area_name));
                    //营业时间
                    if (TextUtils.isEmpty(detailsBean.business_time)) {
                        tv_openTime.setText("营业时间  商家暂未设置营业时间");
                    } else {
                        tv_openTime.setText("营业时间    ".concat(detailsBean.business_time));
                    }
                    //地址
                    tv_address.setText(detailsBean.shop_address);
                    // 店铺卡券
                    if (detailsBean.shop_vip_info.size() > 0) {
                        ll_shop_card.setVisibility(View.VISIBLE);
                        ll_card.removeAllViews();
                        for (int i = 0; i < detailsBean.shop_vip_info.size(); i++) {
                            if (i >= 2) {
                                break;
                            }
                            initShopCard(detailsBean.shop_vip_info.get(i));
                        }
                        if (detailsBean.shop_vip_info.size() >= 2) {
                            ll_other_card.setVisibility(View.VISIBLE);
                            tv_other_card.setText("查看全部卡券");
                        } else {
                            ll_other_card.setVisibility(View.GONE);
                        }
                    } else {
                        ll_shop_card.setVisibility(View.GONE);
                    }
                    //店铺活动
                    if (detailsBean.product_info.size() > 0) {
                        ll_shop_act.setVisibility(View.VISIBLE);
                        ll_act.removeAllViews();
                        for (int i = 0; i < detailsBean.product_info.size(); i++) {
                            if (i >= 2) {
                                break;
                            }
                            initShopAct(detailsBean.product_info.get(i), 1);
                        }
                        if (detailsBean.product_info.size() > 2) {
                            ll_other_act.setVisibility(View.VISIBLE);
                            tv_other_act.setText("查看其它" + (detailsBean.product_info.size() - 2) + "个活动");
                        } else {
                            ll_other_act.setVisibility(View.GONE);
                        }
                    } else {
                        ll_shop_act.setVisibility(View.GONE);
                    }
                    //评价
                    if (detailsBean.product_discuss_info.size() > 0) {
                        ll_eva_view.setVisibility(View.VISIBLE);
                        ll_eva.removeAllViews();
                        for (ShopEvaBean bean : detailsBean.product_discuss_info) {
                            initEva(bean);
                        }
                        if (detailsBean.shop_product_sum > 5) {
                            tv_all_eva.setVisibility(View.VISIBLE);
                            img_arrow_eva.setVisibility(View.VISIBLE);
                            tv_all_eva.setText("全部" + detailsBean.shop_product_sum + "条评价");
                        } else {
                            tv_all_eva.setVisibility(View.GONE);
                            img_arrow_eva.setVisibility(View.GONE);
                        }
                    } else {
                        ll_eva_view.setVisibility(View.GONE);
                    }

                    // Nearby activities are all built, with no two-item limit, into
                    // ll_recommend_act by passing type 2.
                    if (detailsBean.list_arr.size() > 0) {
                        ll_near_act.setVisibility(View.VISIBLE);
                        ll_recommend_act.removeAllViews();
                        for (int i = 0; i < detailsBean.list_arr.size(); i++) {
                            initShopAct(detailsBean.list_arr.get(i), 2);
                        }
                    } else {
                        ll_near_act.setVisibility(View.GONE);
                    }
                    // type 0 hides the merchant qualification link; any other value shows it.
                    if (detailsBean.type == 0) {
                        tv_info.setVisibility(View.GONE);
                    } else {
                        tv_info.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    /**
     * 加载卡券
     */
    private void initShopCard(ShopCardBean cardBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_o2o_shop_card, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DpUtil.dp2px(15), 0, 0);
        view.setLayoutParams(layoutParams);

        TextView tv_cardName = view.findViewById(R.id.tv_cardName);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_money = view.findViewById(R.id.tv_money);
        TextView tv_market_price = view.findViewById(R.id.tv_market_price);
        tv_market_price.setVisibility(View.VISIBLE);
        tv_market_price.setText("¥" + cardBean.purchase_price);
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tv_cardName.setText(cardBean.vip_name);
        // is_long_term 1 shows a long-term label; any other value joins start_time and end_time
        // with " 至 ".
        if (cardBean.is_long_term == 1) {
            tv_time.setText("长期有效");
        } else {
            tv_time.setText(cardBean.start_time.concat(" 至 ").concat(cardBean.end_time));
        }
        tv_money.setText(showPrice(cardBean.price));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canClick throttles taps, so a quick double tap opens the card details only once.
                if (!canClick()) return;
                Intent intent = new Intent(mContext, ShopCardDetailsActivity.class);
                intent.putExtra("CardId", cardBean.vip_id);
                intent.putExtra("CardName", cardBean.vip_name);
                startActivity(intent);
            }
        });
        ll_card.addView(view);
    }

    /**
     * 加载活动
     */
    private void initShopAct(ActListBean bean, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_act_small, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , DpUtil.dp2px(105));
        layoutParams.setMargins(0, DpUtil.dp2px(15), 0, 0);
        view.setLayoutParams(layoutParams);

        RoundedImageView imgView = view.findViewById(R.id.img_act);
        TextView tv_act_name = view.findViewById(R.id.tv_act_name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_market_price = view.findViewById(R.id.tv_market_price);
        TextView tv_buy = view.findViewById(R.id.tv_buy);
        LinearLayout ll_label = view.findViewById(R.id.ll_label);
        TextView tv_integral = view.findViewById(R.id.tv_integral);

        // An empty integral is treated as "0" so that Double.valueOf below does not fail on an
        // empty string.
        String integral = bean.integral;
        if (TextUtils.isEmpty(integral)) {
            integral = "0";
        }

        Double aDouble = Double.valueOf(integral);
        // The label shows only for a positive amount and displays the raw integral string followed
        // by "元".
        if (aDouble > 0) {
            ll_label.setVisibility(View.VISIBLE);
            tv_integral.setText(bean.integral.concat("元"));
        } else {
            ll_label.setVisibility(View.GONE);
        }

        ImgLoader.display(mContext, bean.pic_url, imgView);
        tv_act_name.setText(bean.product_name);
        // The shown price is price plus integral with two decimals, e.g. price "19.9" and integral
        // "5" give 24.9, shown as "¥24.90".
        double totalMoney = Double.valueOf(bean.price) + Double.valueOf(integral);
        tv_price.setText("¥".concat(new DecimalFormat("0.00").format(totalMoney)));
        tv_market_price.setText("¥".concat(bean.market_selling));
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Only the buy button is clickable; it opens the activity detail screen with product_id.
        tv_buy.setOnClickListener(v -> {
            if (!canClick()) return;
            Intent intent = new Intent(mContext, ActInfoActivity.class);
            intent.putExtra("productId", bean.product_id);
            startActivity(intent);
        });

        if (type == 1) {
            ll_act.addView(view);
        } else {
            ll_recommend_act.addView(view);
        }
    }

    /**
     * 加载评论
     */
    private void initEva(ShopEvaBean bean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_union_eva, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);

        RelativeLayout rl_act = view.findViewById(R.id.rl_act);
        rl_act.setVisibility(View.GONE);
        TextView tv_per_capita = view.findViewById(R.id.tv_per_capita);
        tv_per_capita.setVisibility(View.GONE);

        RoundedImageView img_head = view.findViewById(R.id.img_head);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_content = view.findViewById(R.id.tv_content);
        MyRatingBar ratingBar = view.findViewById(R.id.ratingBar);
        LinearLayout ll_img = view.findViewById(R.id.ll_img);

        ImgLoader.display(mContext, bean.avatar, img_head);
        tv_name.setText(bean.user_nicename);
        ratingBar.setLevel(bean.discuss_grade);
        tv_time.setText(bean.addtime);
        if (TextUtils.isEmpty(bean.discuss_content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(bean.discuss_content);
        }
        if (bean.pic_url.size() > 0) {
            ll_img.setVisibility(View.VISIBLE);
            ll_img.removeAllViews();
            // Three thumbnails fit across after 50dp of padding and gaps, e.g. a 1080px screen at
            // density 3 gives (1080 - 150) / 3 = 310px squares.
            int imgSize = (SystemUtils.getScreenWidth(mContext) - DpUtil.dp2px(50)) / 3;
            List<String> urls = new ArrayList<>();
            List<ImageView> imgViews = new ArrayList<>();
            for (int i = 0; i < bean.pic_url.size(); i++) {
                SquareImageView imageView = new SquareImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
                // Every image except the last gets a 10dp right gap, so the row ends flush.
                if (i < bean.pic_url.size() - 1) {
                    params.setMargins(0, 0, DpUtil.dp2px(10), 0);
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.display(mContext, bean.pic_url.get(i).pic_url, imageView);
                ll_img.addView(imageView);
                urls.add(bean.pic_url.get(i).pic_url);
                imgViews.add(imageView);
                // finalI gives the lambda a fixed index. urls and imgViews are shared by all the
                // thumbnails' lambdas and are complete once the loop ends, so a tap opens the
                // browser on the full set, starting at the tapped image.
                int finalI = i;
                imageView.setOnClickListener(v -> {
                    AllUtils.startImagePage((Activity) mContext, urls, imgViews, finalI);
                });
            }

        } else {
            ll_img.setVisibility(View.GONE);
        }

        ll_eva.addView(view);
    }

    @Override
    public void onClick(View v) {
        // One throttle guards every branch below, including ones that only open a screen.
        if (!canClick()) return;
        int id = v.getId();
        if (id == R.id.ll_other_act) {// 其它活动
            // Acts as a toggle. If fewer rows are shown than activities exist, it appends the rest
            // from the current child count and switches to the collapse label with an up arrow.
            // Otherwise it rebuilds only the first two and restores the expand label.
            int childCount = ll_act.getChildCount();
            if (childCount < detailsBean.product_info.size()) {
                for (int i = childCount; i < detailsBean.product_info.size(); i++) {
                    initShopAct(detailsBean.product_info.get(i), 1);
                }
                tv_other_act.setText("收起");
                img_arrow.setImageResource(R.mipmap.ic_arrow_shang);
            } else {
                ll_act.removeAllViews();
                for (int i = 0; i < detailsBean.product_info.size(); i++) {
                    if (i >= 2) {
                        break;
                    }
                    initShopAct(detailsBean.product_info.get(i), 1);
                }
                img_arrow.setImageResource(R.mipmap.ic_arrow_xia);
                tv_other_act.setText("查看其它" + (detailsBean.product_info.size() - 2) + "个活动");
            }
        } else if (id == R.id.img_call) {// 打电话
            // Calling requires login. ACTION_DIAL only opens the dialer with the shop number
            // filled in, and does not place the call.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mShopPhone);
            intent.setData(data);
            mContext.startActivity(intent);
        } else if (id == R.id.img_location) {// 地址
            // Reads the coordinates from detailsBean, so it depends on a completed load.
            Intent intent = new Intent(mContext, MapNaviActivity.class);
            intent.putExtra("lat", detailsBean.latitude);
            intent.putExtra("lng", detailsBean.longitude);
            intent.putExtra("merchantId", mShopId);
            mContext.startActivity(intent);
        } else if (id == R.id.rl_yuYue) {// 预约
            appointment();
        } else if (id == R.id.rl_buy) {// 购卡
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent = new Intent(mContext, UnionPayActivity.class);
            // Type 1 and the merchant id tell the payment screen to buy this shop's card.
            intent.putExtra("Type", 1);
            intent.putExtra("MerchantId", mShopId);
            startActivity(intent);
        } else if (id == R.id.tv_all_eva) {// 全部评论
            Intent intent = new Intent(mContext, UnionEvaListActivity.class);
            intent.putExtra("UserType", "3");
            intent.putExtra("ShopId", mShopId);
            startActivity(intent);
        } else if (id == R.id.tv_info) {// 商家资质
            Intent intent = new Intent(mContext, MerchantQuaActivity.class);
            intent.putExtra("ShopId", mShopId);
            startActivity(intent);
        } else if (id == R.id.tv_join) {// 商家入驻
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            getMerchantAuth();
        } else if (id == R.id.img_more) {//更多
            // The popup is shown first, then the fade runs. The popup's dismiss listener runs
            // toggleBright again, so the two runs pair up.
            showPop();
            toggleBright();
        } else if (id == R.id.img_share || id == R.id.tv_share) {
            // Shares as a WeChat mini program page through ShareSDK. The path carries the stored
            // "login_user" value as invitation_code, and the title, text and image come from the
            // loaded shop name and first banner URL.
            String userWxInvite = SpUtil.getInstance().getStringValue("login_user");
            String wxPath = "pages/home/home?invitation_code=" + userWxInvite;

            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
            shareParams.setWxPath(wxPath);
            shareParams.setTitle(mShopName);
            shareParams.setText(mShopName);
            shareParams.setImageUrl(mShopImg);
            shareParams.setUrl("http://shop.example");
            shareParams.setShareType(Platform.SHARE_WXMINIPROGRAM);
            wechat.share(shareParams);
        } else if (id == R.id.ll_photo_num) {//更多图片
            Intent intent = new Intent(mContext, ShopPhotoActivity.class);
            intent.putExtra("ShopId", mShopId);
            startActivity(intent);
        } else if (id == R.id.ll_other_card) {//更多卡券
            Intent intent = new Intent(mContext, ShopCardListActivity.class);
            intent.putExtra("ShopId", mShopId);
            intent.putExtra("ShopName", mShopName);
            startActivity(intent);
        }
    }

    /**
     * Checks run in order: the shop accepts reservations, the user is logged in, then whether a
     * reservation already exists.
     */
    private void appointment() {
        if (appointment == 0) {
            ToastUtil.show("商家暂未开启预约");
            return;
        }
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }
        // With no existing reservation it opens the booking screen. Otherwise a dialog shows the
        // reserved time, its cancel button cancels the reservation and its confirm button opens
        // the user's reservation list.
        if (userAppointmentId == 0) {
            Intent intent = new Intent(mContext, AppointmentMerchantActivity.class);
            intent.putExtra("merchantId", mShopId);
            startActivity(intent);
        } else {
            DialogUitl.showSimpleDialog(this, "已经预约过该商家，预约时间是  " + userAppointmentTime
                    , "取消预约", "查看预约", true, true, new DialogUitl.SimpleCallback2() {
                @Override
                public void onCancelClick() {
                    cancelAppointment();
                }

                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    if (!CommonAppConfig.getInstance().isLogin()) {
                        LoginActivity.forward(mContext);
                        return;
                    }
                    Intent intent1 = new Intent(mContext, MerchantAppointmentListActivity.class);
                    intent1.putExtra("isMerchant", "0");
                    startActivity(intent1);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 取消预约
     */
    private void cancelAppointment() {
        // Sends the shop id and the reservation id. On code 0 it calls getData, which refreshes
        // userAppointmentId and the booked count from the new response.
        MainHttpUtil.cancelMerchantAppointment(mShopId, userAppointmentId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("预约已取消");
                    getData();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * MD5 of the stored uid joined with a fixed suffix; used as the sign parameter of the web page
     * URL in getMerchantAuth.
     */
    public String getSign() {
        String sign = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        return Encript.md5(sign);
    }

    /**
     * 查询商家权限
     */
    private void getMerchantAuth() {
        // The loading dialog is dismissed in both onSuccess and onError, so every reply or failure
        // closes it.
        progressDiglogUtils.showLoadDialog("查询中...", false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // Code 0 means the user already has a shop: the id from the first info JSON opens
                // the merchant info screen.
                if (code == 0) {//已注册
                    String id = JSON.parseObject(info[0]).getString("id");
                    Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                    intent.putExtra("merchantId", id);
                    mContext.startActivity(intent);
                } else if (code == 1006) {//申请状态
                    if (JSON.parseObject(info[0]).getInteger("isshopcheck") > 0) {
                        checkPermission();
                    } else {
                        String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=equity&isApp=1&uid=" + CommonAppConfig.getInstance().getUid() + "&sign=" + getSign();
                        WebViewActivity.forward2(mContext, url);
                    }
                } else if (code == 1008) {
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true, (dialog, content) -> {
                        dialog.dismiss();
                        checkPermission();
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.show("网络连接失败！");
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * 背景变化动画
     */
    private void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener((float progress) -> {
        });
        animUtil.addEndListner(animator -> {
            bright = !bright;
        });
        animUtil.startAnimator();

    }

    //展示pop
    private void showPop() {
        // The content layout is inflated again on each show. A transparent background with
        // focusable and outside-touchable set lets a tap outside dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_pop_more, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below img_more and shifted 100 px to the left.
        mPopupWindow.showAsDropDown(img_more, -100, 0);
        mPopupWindow.setOnDismissListener(() -> {
            toggleBright();
        });
        // These rows come from the newly inflated content, so they are bound on every show. Each
        // row dismisses the popup, which runs toggleBright, before opening its screen.
        rl_more_home = mPopupWindow.getContentView().findViewById(R.id.rl_more_home);
        rl_more_act = mPopupWindow.getContentView().findViewById(R.id.rl_more_act);
        rl_more_comment = mPopupWindow.getContentView().findViewById(R.id.rl_more_comment);
        rl_more_home.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            mContext.startActivity(new Intent(mContext, UnionMerchantActivity.class));
        });
        rl_more_act.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, ActListActivity.class));
        });
        rl_more_comment.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            startActivity(new Intent(mContext, UnionEvaActivity.class));
        });
    }

    /**
     * When this activity receives a new intent, only the shop id is replaced and the page is
     * reloaded; getData clears most lists before refilling them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mShopId = intent.getStringExtra("merchantId");
        getData();

    }

    /**
     * 申请店铺入驻
     */
    private void checkPermission() {
        // Camera and storage read permissions are requested together, and ProcessResultUtil
        // receives the runnable that opens the merchant join screen.
        if (mStartRunnable == null) {
            mStartRunnable = () -> {
                mContext.startActivity(new Intent(mContext, MerchantJoinActivity.class));
            };
        }
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}, mStartRunnable);
    }

    /**
     * 金额格式控制
     */
    private String showPrice(String s) {
        if (s.contains(".")) {
            String substring = s.substring(s.indexOf("."), s.length());
            if (substring.equals(".0")) {
                return s.substring(0, s.length() - 2);
            }
            if (substring.equals(".00")) {
                return s.substring(0, s.length() - 3);
            }
        }
        return s;
    }
}
