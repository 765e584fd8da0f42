/*
 * Shows one merchant's detail page and handles the actions on it. main reads the merchant id from
 * the launching intent, sets up the views and the scroll listener, then getData loads the details.
 * The parsed bean, and the fields copied from it (booking flags, booking id and time, favourite
 * state), are what the click handlers and callbacks read later. Favouriting changes state through
 * server calls, while cancelling a booking or receiving a new intent reloads the whole page
 * through getData. The favourite icon and its padding depend on both isCollection and whether the
 * opaque title bar is showing.
 */
package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ScrollView;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.bean.MerchantDetailsBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetails2Activity extends AbsActivity implements View.OnClickListener {


    private ImageView btn_back, img_share, img_cllo;
    private RelativeLayout rl_top;
    private SquareImageView img_shop;
    private TextView tv_shopName, tv_desc, tv_openTime, tv_address, tv_distance, tv_appoint, tv_title;
    private LinearLayout ll_img;
    private ScrollView sv_root;
    private RelativeLayout rl_info;
    private View v_line;
    private String mShopId;
    /**
     * Favourite state from the server: 0 means not favourited, and any other value means
     * favourited. It decides which star icon is shown and whether a tap adds or removes the
     * favourite; it is only changed after the server confirms.
     */
    private int isCollection = 0;
    private int appointment = 0;//是否开启预约，0-未开启
    private int userAppointment;
    private String userAppointmentTime;//预约时间
    /**
     * A value of 0 means the user has no booking with this shop, so getAppointment opens the
     * booking screen. Any other value is sent back to the server when the booking is cancelled.
     */
    private int userAppointmentId;//预约ID
    private ProgressDiglogUtils diglogUtils;
    /**
     * Icon paddings in pixels: 4dp goes with the round-background unfavourited icon, and 7dp goes
     * with every star icon.
     */
    int dp4 = DpUtil.dp2px(4);
    int dp7 = DpUtil.dp2px(7);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_info;
    }

    @Override
    protected void main() {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        diglogUtils = new ProgressDiglogUtils(mContext);
        mShopId = getIntent().getStringExtra("merchantId");
        initView();
        getData();
    }

    private void initView() {
        rl_top = findViewById(R.id.rl_top);
        // The bar is 45dp tall plus the status bar, with that height added as top padding so its
        // content sits below the status bar. For example, at density 3 with a 72px status bar,
        // this gives 135 + 72 = 207px.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
        layoutParams.height = DpUtil.dp2px(45) + statusBarHeight;
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0, statusBarHeight, 0, 0);
        // Alpha 0 makes the bar's background invisible so the header image shows through. mutate
        // gives this view its own drawable state, so changing the alpha does not alter other views
        // that share the same background resource.
        rl_top.getBackground().mutate().setAlpha(0);
        img_shop = findViewById(R.id.img_shop);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_desc = findViewById(R.id.tv_desc);
        tv_openTime = findViewById(R.id.tv_openTime);
        tv_address = findViewById(R.id.tv_address);
        tv_distance = findViewById(R.id.tv_distance);
        ll_img = findViewById(R.id.ll_img);
        tv_appoint = findViewById(R.id.tv_appoint);
        sv_root = findViewById(R.id.sv_root);
        rl_info = findViewById(R.id.rl_info);
        v_line = findViewById(R.id.v_line);
        btn_back = findViewById(R.id.btn_back);
        img_share = findViewById(R.id.img_share);
        img_cllo = findViewById(R.id.img_cllo);
        tv_title = findViewById(R.id.tv_title);
        // once scrolled past the square header image, show the opaque title bar
        int all = ScreenDimenUtil.getInstance().getScreenWdith() - StatusBarUtil.getStatusBarHeight(mContext);
        sv_root.setOnScrollChangeListener((ScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY >= all) {
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.black));
                img_share.setColorFilter(mContext.getResources().getColor(R.color.black));
                // On the opaque bar, both favourite states use a star icon with 7dp padding. Only
                // the transparent state switches to the round-background icon for the unfavourited
                // case.
                if (isCollection == 0) {
                    img_cllo.setImageResource(R.mipmap.xing_no);
                } else {
                    img_cllo.setImageResource(R.mipmap.xing);
                }
                img_cllo.setPadding(dp7, dp7, dp7, dp7);
                btn_back.setBackgroundResource(R.color.transparent);
                img_share.setBackgroundResource(R.color.transparent);
                img_cllo.setBackgroundResource(R.color.transparent);
                rl_top.getBackground().mutate().setAlpha(255);
                // Records which bar style is showing so that cancelCollection can pick the
                // matching unfavourited icon.
                topIsShow = true;
                v_line.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                v_line.setVisibility(View.GONE);
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.white));
                img_share.setColorFilter(mContext.getResources().getColor(R.color.white));
                rl_top.getBackground().mutate().setAlpha(0);
                topIsShow = false;
                btn_back.setBackgroundResource(R.drawable.bg_radius_90_99_30);
                img_share.setBackgroundResource(R.drawable.bg_radius_90_99_30);
                if (isCollection == 0) {
                    img_cllo.setImageResource(R.mipmap.ic_mc_cllo);
                    img_cllo.setPadding(dp4, dp4, dp4, dp4);
                } else {
                    img_cllo.setImageResource(R.mipmap.xing);
                    img_cllo.setPadding(dp7, dp7, dp7, dp7);
                }
                img_cllo.setBackgroundResource(R.drawable.bg_radius_90_99_30);
                tv_title.setVisibility(View.GONE);
            }
        });
    }

    private void getData() {
        // The dialog is dismissed in both onSuccess and onError, so it is closed whatever the
        // server returns.
        diglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getShopDetails(mShopId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                diglogUtils.dismiss();
                // For any non-zero code, the dialog is closed and nothing else changes: the
                // content is not revealed and no fields are updated.
                if (code == 0) {
                    sv_root.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    // All later handlers read detailsBean. Until this succeeds it is null, and the
                    // click actions that read it (phone, navigation) would fail; share does nothing.
                    detailsBean = gson.fromJson(info, MerchantDetailsBean.class);
                    appointment = detailsBean.is_subscribe;
                    userAppointment = detailsBean.is_state;
                    userAppointmentTime = detailsBean.subscribe_time;
                    userAppointmentId = detailsBean.pre_id;
                    isCollection = detailsBean.is_collection;
                    // This always sets the transparent-bar variant of the icon, whatever the
                    // current scroll position, until the next scroll event corrects it.
                    if (isCollection == 0) {
                        img_cllo.setImageResource(R.mipmap.ic_mc_cllo);
                        img_cllo.setPadding(dp4, dp4, dp4, dp4);
                    } else {
                        img_cllo.setImageResource(R.mipmap.xing);
                        img_cllo.setPadding(dp7, dp7, dp7, dp7);
                    }
                    ImgLoader.displayWithError(mContext, detailsBean.shop_picture, img_shop, R.mipmap.ic_default);
                    tv_shopName.setText(detailsBean.shop_name);
                    if (TextUtils.isEmpty(detailsBean.remark)) {
                        tv_desc.setText("优选商家");
                    } else {
                        tv_desc.setText(detailsBean.remark);
                    }
                    // A positive booking count is shown as a count label. Zero or a negative value
                    // falls back to the plain booking label.
                    if (detailsBean.subscribe > 0) {
                        tv_appoint.setText(detailsBean.subscribe + "人订过");
                    } else {
                        tv_appoint.setText("预约");
                    }
                    if (TextUtils.isEmpty(detailsBean.business_time)) {
                        tv_openTime.setText("营业时间  商家暂未设置营业时间");
                    } else {
                        tv_openTime.setText("营业时间    " + detailsBean.business_time);
                    }

                    tv_address.setText(detailsBean.shop_address);
                    tv_distance.setText(detailsBean.distance);
                    initImg();
                    // A type of 0 hides the qualification row, which also removes its click path
                    // to MerchantQuaActivity.
                    if (detailsBean.type == 0) {
                        rl_info.setVisibility(View.GONE);
                    } else {
                        rl_info.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError() {
                // A network failure only shows a toast and leaves the previous content and fields
                // as they were.
                super.onError();
                diglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }

    /**
     * Builds one full-width image per entry in shop_img. It assumes shop_img is non-null. The old
     * views are always cleared first, so an empty list leaves no images.
     */
    private void initImg() {
        ll_img.removeAllViews();
        if (detailsBean.shop_img.size() > 0) {
            for (int i = 0; i < detailsBean.shop_img.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder is shown until the remote image arrives. loadPicsFitWidth also
                // uses it as the error image.
                imageView.setImageResource(R.mipmap.ic_default);
                // A final copy of the loop index is captured by the click listener, so each image
                // opens the viewer at its own position.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lookImg(imageView, finalI);
                    }
                });
                ll_img.addView(imageView);
                ImgLoader.loadPicsFitWidth(mContext, detailsBean.shop_img.get(i).pic_url, R.mipmap.ic_default, R.mipmap.ic_default, imageView);
            }
        }
    }

    /**
     * Builds two lists of equal length for the viewer: every picture URL in order, and a view list
     * filled with the tapped view once per URL. position is the tapped index into both lists.
     */
    private void lookImg(ImageView imageView, int position) {
        List<ImageView> list = new ArrayList<>();
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < detailsBean.shop_img.size(); i++) {
            list1.add(detailsBean.shop_img.get(i).pic_url);
            list.add(imageView);
        }
        AllUtils.startImagePage((Activity) mContext, list1, list, position);
    }

    private MerchantDetailsBean detailsBean;
    private boolean topIsShow = false;

    @Override
    public void onClick(View v) {
        // The id selects the action. Ids not listed here fall through without doing anything.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.rl_yuYue) {
            //预约
            getAppointment();
        } else if (id == R.id.rl_info) {
            //资质
            Intent intent = new Intent(mContext, MerchantQuaActivity.class);
            intent.putExtra("ShopId", mShopId);
            startActivity(intent);
        } else if (id == R.id.rl_buy) {
            //买单
            if (CommonAppConfig.getInstance().isLogin()) {
                Intent intent1 = new Intent(mContext, UnionPayActivity.class);
                intent1.putExtra("Type", 1);
                intent1.putExtra("MerchantId", mShopId);
                startActivity(intent1);
            } else {
                LoginActivity.forward(mContext);
            }
        } else if (id == R.id.img_phone) {
            if (CommonAppConfig.getInstance().isLogin()) {
                // ACTION_DIAL opens the dialer with the shop's number filled in but does not place
                // the call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + detailsBean.shop_mobile);
                intent1.setData(data);
                mContext.startActivity(intent1);
            } else {
                LoginActivity.forward(mContext);
            }
        } else if (id == R.id.img_navi) {
            Intent intent1 = new Intent(mContext, MapNaviActivity.class);
            intent1.putExtra("lat", detailsBean.latitude);
            intent1.putExtra("lng", detailsBean.longitude);
            intent1.putExtra("merchantId", mShopId);
            mContext.startActivity(intent1);
        } else if (id == R.id.img_cllo) {
            // A tap toggles the favourite according to the current state. The flag and icon only
            // change in the success callbacks, so a failed request leaves both as they were.
            if (isCollection == 0) {
                collectionShop();
            } else {
                cancelCollection();
            }
        } else if (id == R.id.img_share) {
            //小程序分享
            if (detailsBean == null) {
                return;
            }
            String remark;
            if (TextUtils.isEmpty(detailsBean.remark)) {
                remark = "优选商家";
            } else {
                remark = detailsBean.remark;
            }
            // The mini-program path carries the locally stored login_user value as the invitation
            // code.
            String path = "pages/home/home?invitation_code=" + SpUtil.getInstance().getStringValue("login_user");
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setWxUserName("YOUR_WX_MINIPROGRAM_ID");
            shareParams.setWxPath(path);
            shareParams.setTitle(detailsBean.shop_name);
            shareParams.setText(remark);
            shareParams.setImageUrl(detailsBean.shop_picture);
            shareParams.setUrl(CommonAppConfig.HOST);
            shareParams.setShareType(11);
            wechat.share(shareParams);
        }
    }

    private void getAppointment() {
        // Three checks, in order: the shop must accept bookings, the user must be logged in, and
        // then a booking id of 0 opens the booking form while any other id shows the existing
        // booking.
        if (appointment == 0) {
            ToastUtil.show("商家暂未开启预约");
        } else {
            if (CommonAppConfig.getInstance().isLogin()) {
                if (userAppointmentId == 0) {
                    Intent intent1 = new Intent(mContext, AppointmentMerchantActivity.class);
                    intent1.putExtra("merchantId", mShopId);
                    startActivity(intent1);
                } else {
                    //预约提示dialog
                    DialogUitl.showSimpleDialog(this, "已经预约过该商家，预约时间是  " + userAppointmentTime, "取消预约", "查看预约", true, true, new DialogUitl.SimpleCallback2() {
                        @Override
                        public void onCancelClick() {
                            cancelAppointment();
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            // The dialog is dismissed only when the booking list is opened. If the
                            // login check fails, it stays open behind the login screen.
                            if (CommonAppConfig.getInstance().isLogin()) {
                                Intent intent1 = new Intent(mContext, MerchantAppointmentListActivity.class);
                                intent1.putExtra("isMerchant", "0");
                                startActivity(intent1);
                                dialog.dismiss();
                            } else {
                                LoginActivity.forward(mContext);
                            }
                        }
                    });
                }
            } else {
                LoginActivity.forward(mContext);
            }
        }
    }

    /**
     * 取消预约
     */
    private void cancelAppointment() {
        // Both the shop id and the stored booking id are sent. On success, the page is reloaded so
        // the booking fields come from the server again rather than being reset here.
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
     * Appends a fixed suffix to the stored uid and returns the MD5 digest of the result from
     * Encript.md5.
     */
    public String getSign() {
        String sign = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        sign = Encript.md5(sign);
        return sign;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new id must be stored before getData runs, because the request reads mShopId.
        mShopId = intent.getStringExtra("merchantId");
        getData();
    }

    private void collectionShop() {
        MainHttpUtil.shopCollection(mShopId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // A favourited shop uses the same star icon and padding in both bar states, so
                    // topIsShow is not checked here.
                    img_cllo.setImageResource(R.mipmap.xing);
                    img_cllo.setPadding(dp7, dp7, dp7, dp7);
                    isCollection = 1;
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void cancelCollection() {
        MainHttpUtil.deleteUnionCollection(mShopId, 0, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    isCollection = 0;
                    // The unfavourited icon differs by bar state: a star outline with 7dp padding
                    // on the opaque bar, or the round-background icon with 4dp padding on the
                    // transparent one.
                    if (topIsShow) {
                        img_cllo.setImageResource(R.mipmap.xing_no);
                        img_cllo.setPadding(dp7, dp7, dp7, dp7);
                    } else {
                        img_cllo.setImageResource(R.mipmap.ic_mc_cllo);
                        img_cllo.setPadding(dp4, dp4, dp4, dp4);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
