/*
 * Builds the personal-center page: init() fills three icon grids with image-and-label maps, binds
 * the views and wires their clicks, while loadData() and onReStart() both call getData().
 * getData() fetches the home record for the current uid and fills the balances, identity badge,
 * merchant areas, business rank and profit progress from it. The parsed UserBean stays in a field
 * that later clicks read, so the rights dialog and the merchant pages opened on success need at
 * least one successful fetch first. Merchant grid cells and the settle-in banner go through
 * getMerchantAuth, which branches on the server code. The scan button and the join flow each go
 * through a camera and storage permission request first.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.BusinessCenterActivity;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.CashWithdrawalActivity;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.activity.ShareImgActivity;
import com.pelbelia.main.activity.TransactionActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.union.ActCollectionActivity;
import com.pelbelia.main.activity.union.CollectMoneyActivity;
import com.pelbelia.main.activity.union.MerchantAppointmentListActivity;
import com.pelbelia.main.activity.union.MerchantFinanceActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.adapter.GridLayoutAdapter;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.DiamondsRightsActivity;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsListActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonalCenterViewHolder extends AbsMainViewHolder implements View.OnClickListener {
    private ImageView img_setting, img_close, img_scan;
    private TextView tv_name, tv_id,tv_wallet, tv_withdrawal, tv_cardMoney, tv_redPacket,tv_integral,tv_identity,tv_agent,tv_business;
    private LinearLayout ll_wallet, ll_top, ll_cardMoney, ll_redPacket,ll_integral,ll_allOrder,ll_business;
    private RoundedImageView img_head;   // 头像
    private RelativeLayout rl_card,rl_allOrder,rl_merchant,rl_settleIn;
    private MyGridView gv_merchant,gv_order,gv_other;
    /**
     * Each list holds one map per grid cell, with key "img" for a mipmap resource id and "name"
     * for the label; list order is the position that the item-click handlers switch on.
     */
    private List<Map> mMerchantList, mOrderList,mOtherList;
    /**
     * Null until getData gets code 0, then replaced on every successful refresh; onClick and
     * getMerchantAuth read it.
     */
    private UserBean userBean;
    private ProgressDiglogUtils dialogUitl;
    /**
     * Set when the user closes the settle-in banner and never reset here, so later refreshes in
     * getData keep the banner hidden for the life of this holder.
     */
    private boolean isHide = false;
    private TextView tv_progress;
    private SeekBar seekBar;
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Hold the actions that checkPermission and checkPermission2 hand to
     * mProcessResultUtil.requestPermissions together with the permission list.
     */
    private Runnable mStartRunnable,mStartRunnable2;

    public PersonalCenterViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void onClick(View v) {
        // All four balance rows open WalletDetailsActivity and differ only in extras: card money
        // sends MoneyType 2, wallet 3, red points 5 plus Points 1, and integral 1.
        int vId = v.getId();
        if (vId == R.id.ll_cardMoney) {//储值金
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("MoneyType", 2);
            mContext.startActivity(intent);
        } else if (vId == R.id.ll_wallet) {
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("MoneyType", 3);
            mContext.startActivity(intent);
        } else if (vId == R.id.ll_redPacket) {//红积分
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("Points", 1);
            intent.putExtra("MoneyType", 5);
            mContext.startActivity(intent);
        } else if (vId == R.id.ll_integral) {//积分
            Intent intent = new Intent(mContext, WalletDetailsActivity.class);
            intent.putExtra("MoneyType", 1);
            mContext.startActivity(intent);
        }else if (vId == R.id.rl_card) {//卡包
            Intent intent = new Intent(mContext, GoodsListActivity.class);
            intent.putExtra("Title", "卡包购买");
            intent.putExtra("Type", 1);
            mContext.startActivity(intent);
        }else if (vId == R.id.ll_allOrder) {//所有订单
            Intent intent = new Intent(mContext, GoodsOrderActivity.class);
            intent.putExtra("userType", 2);
            mContext.startActivity(intent);
        } else if (vId == R.id.img_close) {//关闭入驻
            // Hides the banner now; the flag stops getData from showing it again on the next
            // refresh.
            isHide = true;
            rl_settleIn.setVisibility(View.GONE);
        } else if (vId == R.id.rl_settleIn) {//申请入驻
            // Type 0 means that if the merchant check returns code 0 the shop management page
            // opens, as for the first merchant grid cell; other codes lead to the join flow or a
            // message.
            getMerchantAuth(0);
        } else if (vId == R.id.img_setting) {//设置
            MoreActivity.forward(mContext);
        } else if (vId == R.id.tv_withdrawal) {//提现
            Intent intent=new Intent(mContext,CashWithdrawalActivity.class);
            intent.putExtra("mode",1);
            mContext.startActivity(intent);
        } else if (vId == R.id.img_scan) {//扫码
            checkPermission2();
        }else if (vId == R.id.ll_business) {//权益
            // Nothing happens before the first successful fetch; for class 0 or any value outside
            // 1 to 5, msg stays null and no dialog appears.
            if (userBean != null){
                int userclass = userBean.getUserclass();
                String msg = null;
                //0：无业务；1：业务代表；2：业务经理；3：业务总监；4：总裁；5：运营商。
                switch (userclass){
                    case 1:
                        msg = "每天补贴50元，共计补贴30天\n直接推荐销售酒水给予10%的提成\n\n本权益最终解释权归示例商城所有";
                        break;
                    case 2:
                        msg = "直接推荐销售酒水给予10%的提成\n" +
                                "按时间顺序进行业务经理专区的全国公排，享受管理补贴10%，累计补贴25单（按照购买数量计算）\n" +
                                "\n" +
                                "本权益最终解释权归示例商城所有";
                        break;
                    case 3:
                        msg = "直接推荐销售酒水给予10%的提成\n" +
                                "按时间顺序进行业务总监专区的全国公排，享受管理补贴6%，累计补贴125单（按照购买数量计算）\n" +
                                "\n" +
                                "本权益最终解释权归示例商城所有";
                        break;
                    case 4:
                        msg = "直接推荐销售酒水给予10%的提成\n" +
                                "按时间顺序进行总裁专区的全国公排，享受管理补贴10%，累计补贴25单（按照购买数量计算）\n" +
                                "\n" +
                                "本权益最终解释权归示例商城所有";
                        break;
                    case 5:
                        msg = "直接推荐销售酒水给予10%的提成\n" +
                                "按时间顺序进行运营商专区的全国公排，享受管理补贴6%，累计补贴125单（按照购买数量计算）\n" +
                                "\n" +
                                "本权益最终解释权归示例商城所有";
                        break;
                }
                // The confirm button only dismisses the dialog; the null argument leaves out a
                // second button.
                if (msg != null)  DialogUitl.showSimpleDialog(mContext, "权益", msg, null, "知道了", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_personal_center;
    }

    @Override
    public void init() {
        // mContext must be a FragmentActivity for this cast. Order matters: initGridData must
        // build the lists and initView must bind the grid views before initGrid attaches adapters
        // to them.
        dialogUitl = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil((FragmentActivity) mContext);
        //初始化数据
        initGridData();
        initView();
        initGrid();
    }

    private void initView() {
        img_scan = (ImageView) findViewById(R.id.img_scan);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_cardMoney = (TextView) findViewById(R.id.tv_cardMoney);
        tv_redPacket = (TextView) findViewById(R.id.tv_redPacket);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        img_head = (RoundedImageView) findViewById(R.id.img_head);
        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        ll_cardMoney = (LinearLayout) findViewById(R.id.ll_cardMoney);
        ll_redPacket = (LinearLayout) findViewById(R.id.ll_redPacket);
        ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        rl_allOrder = (RelativeLayout) findViewById(R.id.rl_allOrder);
        gv_merchant = (MyGridView) findViewById(R.id.gv_merchant);
        gv_order = (MyGridView) findViewById(R.id.gv_order);
        gv_other = (MyGridView) findViewById(R.id.gv_other);
        rl_merchant = (RelativeLayout) findViewById(R.id.rl_merchant);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        ll_allOrder = (LinearLayout) findViewById(R.id.ll_allOrder);
        img_close = (ImageView) findViewById(R.id.img_close);
        rl_settleIn = (RelativeLayout) findViewById(R.id.rl_settleIn);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        tv_agent = (TextView) findViewById(R.id.tv_agent);
        ll_business = (LinearLayout) findViewById(R.id.ll_business);
        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The bar only shows profit progress; these calls stop the user from dragging or focusing
        // it.
        seekBar.setSelected(false);
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setFocusable(false);

        // Moves the top row down by the status bar height, so it starts below the status bar.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
        rp.setMargins(0, statusBarHeight, 0, 0);
        ll_top.setLayoutParams(rp);

        ll_wallet.setOnClickListener(this);
        ll_redPacket.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_cardMoney.setOnClickListener(this);
        rl_card.setOnClickListener(this);
        ll_allOrder.setOnClickListener(this);
        img_close.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        rl_settleIn.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        ll_business.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        getData();
    }

    private void getData() {
        // Only code 0 is handled; any other code leaves every view as it was. info[0] holds the
        // user record as JSON.
        MainHttpUtil.getUserHome(CommonAppConfig.getInstance().getUid(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    userBean = JSON.parseObject(info[0], UserBean.class);
                    ImgLoader.displayAvatar(mContext, userBean.getAvatar(), img_head);
                    tv_name.setText(userBean.getUserNiceName());
                    tv_redPacket.setText(moneyShow(userBean.getRed_envelopes()));
                    tv_wallet.setText(moneyShow(userBean.getAccount_money()));
                    tv_integral.setText(moneyShow(userBean.getIntegral()));
                    tv_cardMoney.setText(moneyShow(userBean.getPre_recharge()));
                    tv_id.setText("ID:".concat(userBean.getId()));

                    // A user whose identity name is the plain-member label gets no badge; any
                    // other name is shown as the badge text.
                    if (userBean.getIdentity_name().equals("普通会员")){
                        tv_identity.setVisibility(View.GONE);
                    }else {
                        tv_identity.setVisibility(View.VISIBLE);
                        tv_identity.setText(userBean.getIdentity_name());
                    }

                    // The banner shows only when is_shop is not 1 and the user has not closed it.
                    if (userBean.getIs_shop() == 1) {//已是商家，隐藏入驻入口
                        rl_settleIn.setVisibility(View.GONE);
                    } else {
                        if (!isHide) rl_settleIn.setVisibility(View.VISIBLE);
                    }

                    // is_shop 0 hides the scan button and the merchant grid; any other value shows
                    // both.
                    if (userBean.getIs_shop() == 0){
                       img_scan.setVisibility(View.GONE);
                        rl_merchant.setVisibility(View.GONE);
                    }else {
                        img_scan.setVisibility(View.VISIBLE);
                        rl_merchant.setVisibility(View.VISIBLE);
                    }

                    // Shown first, then hidden again by the default case for class 0 or any
                    // unknown class.
                    ll_business.setVisibility(View.VISIBLE);
                    //0：普通会员；1：业务代表；2：业务经理；3：业务总监；4：总裁；5：运营商。
                    switch (userBean.getUserclass()){
                        case 1:
                            tv_business.setText("业务代表");
                            break;
                        case 2:
                            tv_business.setText("业务经理");
                            break;
                        case 3:
                            tv_business.setText("业务总监");
                            break;
                        case 4:
                            tv_business.setText("总裁");
                            break;
                        case 5:
                            tv_business.setText("运营商");
                            break;
                        default:
                            ll_business.setVisibility(View.GONE);
                            break;
                    }

                    // The profit area is filled only for business classes above 0; for others it
                    // keeps whatever state it already has.
                    if (userBean.getUserclass() > 0){
                        //收益排位 SortProfit
                        if (userBean.getSort_profit()<1){
                            seekBar.setVisibility(View.VISIBLE);
                            tv_progress.setText(userBean.getHasgetprofit().concat("/").concat(userBean.getTotalprofit()));
                            tv_progress.setGravity(Gravity.RIGHT);

                            int prog=(int)(Double.parseDouble(userBean.getHasgetprofit())/Double.parseDouble(userBean.getTotalprofit())*100);
                            seekBar.setProgress(prog);
                        }else {
                            // INVISIBLE keeps the bar's space in the layout. Ranks 1 to 10 are
                            // shown by number; higher ranks get a plain waiting message.
                            seekBar.setVisibility(View.INVISIBLE);
                            tv_progress.setGravity(Gravity.LEFT);
                            if (userBean.getSort_profit() <= 10){
                                tv_progress.setText("收益排位中，当前排位第" + userBean.getSort_profit()+"位");
                            }else {
                                tv_progress.setText("收益排位中，请耐心等待");
                            }
                        }
                    }

                    // When is_server is above 0, the agent label is the region followed by the
                    // agent suffix.
                    if (userBean.getIs_server() > 0){
                        tv_agent.setVisibility(View.VISIBLE);
                        tv_agent.setText(userBean.getAgentregion().concat("代理"));
                    }else {
                        tv_agent.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Drops the last three characters when the string contains ".00", so "128.00" becomes "128"
     * and "12.50" stays unchanged. The input must not be null.
     */
    private static String moneyShow(String money) {
        if (money.contains(".00")) {
            return money.substring(0, money.length() - 3);
        }
        return money;
    }

    /**
     * Each image array is paired index by index with its name array, and the loops run over the
     * image array's length. Keep each pair the same length and in the order that the click
     * switches expect.
     */
    private void initGridData() {
        mMerchantList = new ArrayList<>();
        mOrderList = new ArrayList<>();
        mOtherList = new ArrayList<>();

        int[] merchantImgData1 = new int[]{R.mipmap.ic_pc_shop, R.mipmap.ic_mc_money,
                R.mipmap.ic_pc_qrcode};
        String[] merchantNameData1 = new String[]{"店铺管理", "店铺收入",
                "收款码"};

        int[] orderImgData = new int[]{R.mipmap.ic_pc_wait_pay, R.mipmap.ic_pc_rece, R.mipmap.ic_pc_eve, R.mipmap.ic_pc_complete, R.mipmap.ic_pc_return};
        String[] orderNameData = new String[]{"待付款", "待发货", "待收货", "已完成", "退换货"};

        int[] imgData2 = new int[]{R.mipmap.ic_pc_tran_red, R.mipmap.ic_pc_invi, R.mipmap.ic_pc_recommend, R.mipmap.ic_pc_address,
                R.mipmap.ic_pc_profile,R.mipmap.ic_pc_appoi,R.mipmap.ic_pc_collet,R.mipmap.ic_pc_diamonds};
        String[] nameData2 = new String[]{"红积分转账", "邀请好友", "我的推荐", "地址管理",
                "个人资料", "我的预约", "我的收藏", "我的权益"};

        Map<String, Object> map;
        for (int i = 0; i < merchantImgData1.length; i++) {
            map = new ArrayMap<>();
            map.put("img", merchantImgData1[i]);
            map.put("name", merchantNameData1[i]);
            mMerchantList.add(map);
        }

        for (int i = 0; i < orderImgData.length; i++) {
            map = new ArrayMap<>();
            map.put("img", orderImgData[i]);
            map.put("name", orderNameData[i]);
            mOrderList.add(map);
        }

        for (int i = 0; i < imgData2.length; i++) {
            map = new ArrayMap<>();
            map.put("img", imgData2[i]);
            map.put("name", nameData2[i]);
            mOtherList.add(map);
        }
    }

    private void initGrid() {
        int dp26 = DpUtil.dp2px(26);
        int dp30 = DpUtil.dp2px(30);
        gv_merchant.setAdapter(new GridLayoutAdapter(mContext, mMerchantList, dp26));
        // The merchant grid position (0 shop management, 1 shop income, 2 collection code) is
        // passed straight in as the type for getMerchantAuth.
        gv_merchant.setOnItemClickListener((parent, view, position, id) -> getMerchantAuth(position));

        gv_order.setAdapter(new GridLayoutAdapter(mContext, mOrderList, dp30));
        gv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*将订单类型传过去（-1：所有 0：待付款 1：待发货、2：待收货 、3：已完成）*/
                if (position < 4) {
                    Intent intent = new Intent(mContext, GoodsOrderActivity.class);
                    intent.putExtra("orderType", position);
                    intent.putExtra("userType", 2);
                    mContext.startActivity(intent);
                } else {
                    Intent intent=new Intent(mContext, After_sale_Activity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        gv_other.setAdapter(new GridLayoutAdapter(mContext, mOtherList, dp26));
        gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases follow the order of nameData2 in initGridData; reordering that array means
                // renumbering these cases.
                switch (position){
                    case 0://"红积分转账"
                        mContext.startActivity(new Intent(mContext,TransactionActivity.class));
                        break;
                    case 1://"邀请好友"
                        mContext.startActivity(new Intent(mContext,ShareImgActivity.class));
                        break;
                    case 2://"我的推荐"
                        mContext.startActivity(new Intent(mContext,MyRecommendActivity.class));
                        break;
                    case 3://"地址管理"
                        mContext.startActivity(new Intent(mContext, AddressListActivity.class));
                        break;
                    case 4://"个人资料"
                        mContext.startActivity(new Intent(mContext, EditProfileActivity.class));
                        break;
                    case 5://"我的预约"
                        Intent intent = new Intent(mContext, MerchantAppointmentListActivity.class);
                        // The flag is passed as the string "0", not as a number.
                        intent.putExtra("isMerchant", "0");
                        mContext.startActivity(intent);
                        break;
                    case 6://"我的收藏"
                        mContext.startActivity(new Intent(mContext, ActCollectionActivity.class));
                        break;
                    case 7://"我的权益"
                        mContext.startActivity(new Intent(mContext, DiamondsRightsActivity.class));
                        break;
                }
            }
        });
    }

    private void getMerchantAuth(int type) {
        // The loading dialog is dismissed in both onSuccess and onError, so every reply closes it.
        dialogUitl.showLoadDialog("查询中...",false);
        MainHttpUtil.getUnionMerchantAuth(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                dialogUitl.dismiss();
                if (code == 0) {
                    //0：店铺管理  1：店铺收入  2：收款码
                    if (userBean == null) {
                        return;
                    }
                    // type is either the merchant grid position or 0 from the settle-in banner;
                    // each page gets the shop id from the cached UserBean.
                    switch (type) {
                        case 0:
                            Intent intent = new Intent(mContext, MerchantInfoActivity.class);
                            intent.putExtra("merchantId", userBean.getShop_id());
                            mContext.startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(mContext, MerchantFinanceActivity.class);
                            intent2.putExtra("merchantId", userBean.getShop_id());
                            mContext.startActivity(intent2);
                            break;
                        case 2:
                            Intent intent3 = new Intent(mContext, CollectMoneyActivity.class);
                            intent3.putExtra("ShopId", userBean.getShop_id());
                            intent3.putExtra("ShopImg", userBean.getShop_pic());
                            mContext.startActivity(intent3);
                            break;
                    }
                } else if (code == 1006) {
                    // Code 1006 carries JSON with "isshopcheck". A value above 0 goes to the
                    // permission request and then the join page; otherwise the business center
                    // opens with VipType 2.
                    JSONObject jsinfo = JSON.parseObject(info[0]);
                    int applyStatus = jsinfo.getInteger("isshopcheck");
                    if (applyStatus > 0) {
                        checkPermission();
                    } else {
                        Intent intent = new Intent(mContext, BusinessCenterActivity.class);
                        intent.putExtra("VipType", 2);
                        mContext.startActivity(intent);
                    }
                } else if (code == 1008) {//审批未通过
                    // Code 1008 shows the server message; choosing to apply again runs the same
                    // permission-then-join path as 1006.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "重新申请", true, true, (dialog1, content1) -> {
                        dialog1.dismiss();
                        checkPermission();
                    });
                }else {
                    // Any other code just shows the server message as a toast.
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // After a network failure the toast shows before the loading dialog is dismissed,
                // and no page opens.
                super.onError();
                ToastUtil.show("网络连接失败！");
                dialogUitl.dismiss();
            }
        });
    }

    //申请权限后打开商家入驻页
    private void checkPermission() {
        // Opens the merchant join page once the camera and storage permission request goes through
        // mProcessResultUtil.
        mStartRunnable = () -> {
            Intent intent=new Intent(mContext, MerchantJoinActivity.class);
            mContext.startActivity(intent);
        };
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, mStartRunnable);
    }

    //申请权限后打开扫码页
    private void checkPermission2() {
        // Opens the scanner through CaptureActivity2.forward2, which needs mContext to be an
        // Activity, after the same permission request.
        mStartRunnable2 = () -> {
            CaptureActivity2.forward2((Activity) mContext, null);
        };
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, mStartRunnable2);
    }

    @Override
    public void onReStart() {
        super.onReStart();
        // Fetches again whenever the page restarts, so balances and status changed on other
        // screens show when the user returns.
        getData();
    }

}
