/*
 * Drives the user-center screen: it binds the profile header, balance tiles and menu rows from the
 * layout, fills them from a user-home request, and routes taps to other screens. loadData, which
 * onReStart also calls, sends getUserHome. On success the parsed UserBean, merchant id and logo
 * are cached in fields that later clicks read. Every tap first checks login. Merchant-related taps
 * go through getMerchantAuth, whose response code picks between opening a merchant screen,
 * starting the join flow behind a permission request, or showing the server message.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.InvitationActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.union.ActCollectionActivity;
import com.pelbelia.main.activity.union.AgentMerchantActivity;
import com.pelbelia.main.activity.union.CollectMoneyActivity;
import com.pelbelia.main.activity.union.MerchantAppointmentListActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.activity.union.MyCardActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import org.greenrobot.eventbus.EventBus;

/**
 * The holder is its own click listener, so the single onClick dispatches on view id for all
 * fifteen views registered in initView.
 */
public class UserCenterViewHolder extends AbsMainViewHolder implements View.OnClickListener {

    private RelativeLayout rl_top;
    private RoundedImageView img_head;
    private ImageView img_scan;
    private ImageView img_setting;
    private TextView tv_identity;
    private TextView tv_redPacket;
    private TextView tv_wallet;

    private RelativeLayout rl_content;
    private TextView tv_name;
    private TextView tv_balance;
    private TextView tv_content;
    private LinearLayout ll_redPacket;
    private LinearLayout ll_wallet;
    private LinearLayout ll_balance;
    private TextView tv_id;
    private RelativeLayout rl_user_data;
    private RelativeLayout rl_invi;
    private RelativeLayout rl_user_appointment;
    private RelativeLayout rl_user_collection;
    private RelativeLayout rl_user_fans;
    private TextView tv_shop;
    private RelativeLayout rk_user_agent;
    private RelativeLayout rk_user_order;
    private RelativeLayout rl_user_card;
    private RelativeLayout rl_bg;

    /**
     * Last profile parsed by getData. It stays null until the first request returns code 0, and
     * each later success replaces it wholesale.
     */
    private UserBean userBean;

    /**
     * Follow-up action for the current permission request. Each call to checkPermission or
     * checkPermission2 overwrites it.
     */
    private Runnable mStartRunnable;
    private ProgressDiglogUtils dialogUitl;
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Shop id and thumbnail copied from userBean in getData and passed as extras to merchant
     * screens and the scanner. Both are null before the first successful load.
     */
    private String merchantId, merchantLogo;
    private int mMemberType;

    public UserCenterViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_user_center_holder;
    }

    @Override
    public void init() {
        // getMerchantAuth shows this dialog unconditionally, so it must exist before any click.
        // That holds because the listeners are attached in initView, which runs after this line.
        dialogUitl = new ProgressDiglogUtils(mContext);
        // The cast means this holder needs a FragmentActivity as its context, otherwise init
        // throws ClassCastException.
        mProcessResultUtil = new ProcessResultUtil((FragmentActivity) mContext);
        initView();
    }

    private void initView() {
        int statusBarHegiht = ScreenDimenUtil.getInstance().getStatusBarHeight();

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The cast assumes rl_top's parent is a LinearLayout. A top margin equal to the status bar
        // height pushes the header row below the status bar.
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) rl_top.getLayoutParams();
        topLayoutParams.setMargins(0, statusBarHegiht, 0, 0);
        rl_top.setLayoutParams(topLayoutParams);

        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        img_scan = (ImageView) findViewById(R.id.img_scan);
        img_setting = (ImageView) findViewById(R.id.img_setting);

        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tv_redPacket = (TextView) findViewById(R.id.tv_redPacket);
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_content = (TextView) findViewById(R.id.tv_content);

        ll_redPacket = (LinearLayout) findViewById(R.id.ll_redPacket);
        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);

        tv_id = (TextView) findViewById(R.id.tv_id);

        rl_user_data = (RelativeLayout) findViewById(R.id.rl_user_data);
        rl_invi = (RelativeLayout) findViewById(R.id.rl_invi);
        rl_user_appointment = (RelativeLayout) findViewById(R.id.rl_user_appointment);
        rl_user_collection = (RelativeLayout) findViewById(R.id.rl_user_collection);
        rl_user_fans = (RelativeLayout) findViewById(R.id.rl_user_fans);
        rk_user_order = (RelativeLayout) findViewById(R.id.rk_user_order);
        rl_user_card = (RelativeLayout) findViewById(R.id.rl_user_card);
        rk_user_agent = (RelativeLayout) findViewById(R.id.rk_user_agent);

        tv_shop = (TextView) findViewById(R.id.tv_shop);

        tv_shop.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        ll_redPacket.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        rl_user_data.setOnClickListener(this);
        rl_invi.setOnClickListener(this);
        rl_user_appointment.setOnClickListener(this);
        rl_user_collection.setOnClickListener(this);
        rl_user_fans.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        rk_user_order.setOnClickListener(this);
        rl_user_card.setOnClickListener(this);
        rk_user_agent.setOnClickListener(this);
    }

    private void getData() {
        // The uid comes from the shared app config. The request is sent without checking login
        // state.
        String mUid = CommonAppConfig.getInstance().getUid();
        MainHttpUtil.getUserHome(mUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 updates the screen. Any other code leaves the previous values and
                // merchant fields in place without a message.
                if (code == 0) {
                    // The first element of info holds the user JSON.
                    userBean = JSON.parseObject(info[0], UserBean.class);
                    ImgLoader.displayAvatar(mContext, userBean.getAvatar(), img_head);
                    tv_name.setText(userBean.getUserNiceName());
                    merchantId = userBean.getShop_id();
                    merchantLogo = userBean.getShopThumb();
                    tv_identity.setText(userBean.getIdentity_name());
                    // The three amounts pass through moneyShow, so whole values lose their
                    // trailing ".00".
                    tv_redPacket.setText(moneyShow(userBean.getIntegral()));
                    tv_balance.setText(moneyShow(userBean.getValid_drill()));
                    tv_wallet.setText(moneyShow(userBean.getAccount_money()));
                    tv_id.setText("ID:".concat(userBean.getId()));

                    // is_shop 0 marks a non-merchant: the card invites an application, the button
                    // offers to close it, and the scan icon is hidden. Any other value shows the
                    // shop name, an enter-shop button and the scan icon.
                    if (userBean.getIs_shop() == 0) {
                        tv_content.setText("点我申请商家");
                        tv_shop.setText("关闭申请");
                        img_scan.setVisibility(View.GONE);
                    } else {
                        tv_content.setText(userBean.getShop_mc());
                        tv_shop.setText("进入店铺");
                        img_scan.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private CharSequence moneyText(String money) {
        SpannableStringBuilder builder = new SpannableStringBuilder(money);
        int index = money.indexOf("|");
        builder.setSpan(new AbsoluteSizeSpan(18, true), 0, index + 1, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * 签名方法
     */
    private String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    private void logout() {
        EventBus.getDefault().post(new LoginInvalidEvent());
        SpUtil.getInstance().removeValue("login_user");
        AppTypeConfig.writeMerchantInfo("");
        ImPushUtil.getInstance().deleteAlias();
    }

    @Override
    public void onClick(View v) {
        // Every registered view goes through this gate. A logged-out user is sent to LoginActivity
        // and the tapped action is dropped.
        if (!CommonAppConfig.getInstance().isLogin()) {
            LoginActivity.forward(mContext);
            return;
        }

        int id = v.getId();
        // The three balance tiles open the same WalletDetailsActivity and differ only in the
        // MoneyType extra (4, 3 and 2). This one also passes Points 1.
        if (id == R.id.ll_redPacket) { //余额账户
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("Points", 1);
            intent.putExtra("MoneyType", 4);
            mContext.startActivity(intent);
        } else if (id == R.id.ll_wallet) { //收入账户
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("MoneyType", 3);
            mContext.startActivity(intent);
        } else if (id == R.id.ll_balance) { //钱包账户
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("MoneyType", 2);
            mContext.startActivity(intent);
        } else if (id == R.id.rl_user_data) { //我的资料
            Intent intent = new Intent(mContext, EditProfileActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.rl_invi) { //我的邀请
            Intent intent = new Intent(mContext, InvitationActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.rl_user_appointment) { //个人预约
            Intent h5Intent = new Intent(mContext, MerchantAppointmentListActivity.class);
            // The flag is passed as the string "0", not an int, to request the personal rather
            // than the merchant list.
            h5Intent.putExtra("isMerchant", "0");
            mContext.startActivity(h5Intent);
        } else if (id == R.id.rl_user_collection) { //我的收藏
            Intent collectIntent = new Intent(mContext, ActCollectionActivity.class);
            mContext.startActivity(collectIntent);
        } else if (id == R.id.rl_user_fans) { //我的粉丝
            Intent fansIntent = new Intent(mContext, MyRecommendActivity.class);
            mContext.startActivity(fansIntent);
        } else if (id == R.id.tv_content) { //点我申请
            // Type 1 opens the shop info screen, but only after the auth request returns code 0.
            // Other codes lead to the join flow or a message.
            getMerchantAuth(1);
        } else if (id == R.id.tv_shop) { //进入店铺
            // This reads userBean, which is set only after getData succeeds. A tap before the
            // first successful load does nothing.
            if (userBean == null) {
                return;
            }
            if (userBean.getIs_shop() == 0) {
                // For a non-merchant this hides the whole shop card. Nothing in this class makes
                // it visible again, including later getData calls.
                rl_content.setVisibility(View.GONE);
            } else {
                getMerchantAuth(1);
            }
        } else if (id == R.id.img_setting) { //设置
            MoreActivity.forward(mContext);
        } else if (id == R.id.img_scan) { //扫描
            // Type 4 opens the scanner only after code 0 and the permission request, via
            // checkPermission2.
            getMerchantAuth(4);
        } else if (id == R.id.rk_user_order) { //我的订单
            Intent orderIntent = new Intent(mContext, MyOrderActivity.class);
            // userType 2 selects the order list for this user-center entry.
            orderIntent.putExtra("userType", 2);
            mContext.startActivity(orderIntent);
        } else if (id == R.id.rl_user_card) { //我的卡券
            Intent recoveryIntent = new Intent(mContext, MyCardActivity.class);
            mContext.startActivity(recoveryIntent);
        } else if (id == R.id.rk_user_agent) { //代理商家
            Intent recoveryIntent = new Intent(mContext, AgentMerchantActivity.class);
            mContext.startActivity(recoveryIntent);
        }
    }

    @Override
    public void loadData() {
        // Each load re-fetches the whole profile, and there is no caching between calls.
        getData();
    }

    /**
     * Expects a non-null string, since contains is called on it directly. Any string holding ".00"
     * loses its last three characters.
     */
    private static String moneyShow(String money) {
        // Example: "12.00" becomes "12", while "12.50" has no ".00" and is returned unchanged.
        return money.contains(".00") ? money.substring(0, money.length() - 3) : money;
    }

    /**
     * Queries the user's merchant status and then runs the action picked by type: 1 shop info, 2
     * collection codes, 3 finance, 4 scanner. The response code can override that choice with the
     * join flow or a message.
     */
    private void getMerchantAuth(final int type) {
        // The loading dialog is dismissed in both onSuccess and onError, so a finished request of
        // either kind never leaves it on screen.
        dialogUitl.showLoadDialog("查询中...", false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                dialogUitl.dismiss();
                if (code == 0) {
                    // A type outside 1 to 4 matches no case, so a code-0 reply then only closes
                    // the dialog.
                    switch (type) {

                        case 1: { //查看店铺信息
                            Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                            intent.putExtra("merchantId", merchantId);
                            mContext.startActivity(intent);
                        }
                        break;

                        case 2: { //收款码管理
                            Intent intent = new Intent(mContext, CollectMoneyActivity.class);
                            intent.putExtra("ShopId", merchantId);
                            intent.putExtra("ShopImg", merchantLogo);
                            mContext.startActivity(intent);
                        }
                        break;

                        case 3: { //财务管理
                            Intent intent = new Intent();
                            intent.putExtra("merchantId", merchantId);
                            // This intent names no class and is resolved by its action string. If
                            // no installed activity declares that action, startActivity throws
                            // ActivityNotFoundException.
                            intent.setAction("com.taishihui.tsh.activity.merchantFinance");
                            mContext.startActivity(intent);
                        }
                        break;

                        case 4: { //扫描收款码
                            checkPermission2();
                        }
                        break;
                    }
                } else if (code == 1006) { //新申请的商户
                    // For a newly applied merchant, info[0] carries isshopcheck. Only a positive
                    // value continues to the join screen. Zero or less ends quietly once the
                    // dialog has closed.
                    JSONObject shopCheck = JSON.parseObject(info[0]);
                    int ischeck = shopCheck.getInteger("isshopcheck");
                    if (ischeck > 0) {
                        checkPermission();
                    }
                } else if (code == 1008) { //审核被拒绝过，可以重新申请
                    // After a rejected review, the server message is shown with a re-apply button.
                    // Tapping it closes the dialog and restarts the join flow through the
                    // permission request.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true, true, (dialog, content) -> {
                        dialog.dismiss();
                        checkPermission();
                    });
                } else {
                    // Every other code only shows the server's message.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // The base handler runs first, then a fixed network-failure toast is shown and the
                // dialog is closed.
                super.onError();
                ToastUtil.show("网络连接失败！");
                dialogUitl.dismiss();
            }
        });
    }

    private void checkPermission() {
        // Opening MerchantJoinActivity is the follow-up action passed with the camera and storage
        // request.
        mStartRunnable = () -> {
            mContext.startActivity(new Intent(mContext, MerchantJoinActivity.class));
        };
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The runnable is handed to ProcessResultUtil together with the permission list, so the
        // join screen depends on that request's outcome.
        mProcessResultUtil.requestPermissions(perms, mStartRunnable);
    }

    private void checkPermission2() {
        mStartRunnable = () -> {
            // userBean is read when the runnable runs, not when it is built. A non-merchant opens
            // the scanner with a null shop id, and a merchant with the cached merchantId.
            if (userBean.getIs_shop() == 0) {
                CaptureActivity2.forward2((Activity)mContext, null);
            } else {
                CaptureActivity2.forward2((Activity)mContext, merchantId);
            }
        };
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permission set is the same as in checkPermission, and only the follow-up action
        // differs.
        mProcessResultUtil.requestPermissions(perms, mStartRunnable);
    }


    @Override
    public void onReStart() {
        super.onReStart();
        // Each restart re-fetches the profile, so the labels and merchant fields reflect the
        // server's current values after returning from another screen.
        loadData();
    }

}
