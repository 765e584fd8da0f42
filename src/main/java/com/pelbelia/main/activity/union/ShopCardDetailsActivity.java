/*
 * Shows one shop card's details, built from a single request whose reply is parsed into
 * ShopCardDetailsBean. The intent extras pick the mode in mType, and mType is passed to that
 * request. With "IsMy" the screen shows the user's own cards with use buttons and QR codes. With
 * "IsAgent" the bottom button makes a share image. Otherwise it is a purchase view, where an
 * optional "State" extra can switch the button to edit or review. mState and the share-icon
 * visibility are set while each card row is inflated, and tv_buy's click handler then reads them.
 * onNewIntent resets this state and loads again for a new card.
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ShopCardDetailsBean;
import com.pelbelia.main.activity.union.bean.ShopCardInfoBean;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * 卡券列表详情
 */
public class ShopCardDetailsActivity extends AbsActivity implements View.OnClickListener {
    private String myCardId;
    private TextView tv_buy;
    private String mCardName;
    private TextView tv_title;
    private ImageView img_share;
    private TextView tv_content;
    private LinearLayout ll_card;
    private ScrollView sv_root;
    private int mType = 0;//0 为卡列表  1为卡包列表  2为商户列表
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Only set from the "State" extra inside initCardInfo in modes 0 and 2. In onClick, 0 opens
     * purchase and 2 or 4 opens editing. For 1 and 3 the button is hidden or shows a review notice
     * and does nothing.
     */
    private int mState = 0;//状态值
    private ShopCardDetailsBean detailsBean;
    private ConsumerCouponsDialog consumerCouponsDialog;
    private ConsumerCouponsDialog.Builder builder;
    private ShopCardShareDialog cardShareDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_card_details;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        cardShareDialog = new ShopCardShareDialog();
        ll_card = (LinearLayout) findViewById(R.id.ll_card);
        tv_content = (TextView) findViewById(R.id.tv_content);
        sv_root = (ScrollView) findViewById(R.id.sv_root);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_title = findViewById(R.id.tv_title);
        img_share = findViewById(R.id.img_share);
        initData();
    }

    private void initData() {
        //获取数据
        myCardId = getIntent().getStringExtra("CardId");
        mCardName = getIntent().getStringExtra("CardName");
        tv_title.setText(mCardName);
        if (getIntent().hasExtra("IsMy")) {
            mType = 1;
            tv_buy.setVisibility(View.GONE);
        }
        // Checked after "IsMy", so when both extras are present mType ends at 2 here.
        if (getIntent().hasExtra("IsAgent")) {
            tv_buy.setText("生成推广码");
            mType = 2;
        }
        getData();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (!canClick()) {
            return;
        }
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_buy) {
            // In agent mode the bottom button does the same as the share icon.
            if (mType == 2) {
                getShareImg();
            } else {
                // detailsBean is only assigned once the details request succeeds. These branches
                // pass its price, id and picture on to the next screen.
                if (mState == 0) {
                    //购买
                    Intent intent = new Intent(mContext, UnionPayActivity.class);
                    intent.putExtra("CardName", mCardName);
                    intent.putExtra("CardPrice", detailsBean.price);
                    intent.putExtra("CardId", detailsBean.vip_id);
                    intent.putExtra("ShopImg", detailsBean.shop_picture);
                    intent.putExtra("Type", 5);
                    startActivity(intent);
                } else if (mState == 2 || mState == 4) {
                    Intent intent = new Intent(mContext, AddShopCardActivity.class);
                    intent.putExtra("Edit", 1);
                    intent.putExtra("CardId", detailsBean.vip_id);
                    startActivity(intent);
                    // The screen closes after opening the editor, so returning does not land on
                    // details that may now be stale.
                    finish();
                }

            }
        } else if (id == R.id.img_share) {
            getShareImg();
        }
    }

    /**
     * Inflates one row for a card SKU without attaching it; getData adds it to ll_card. Besides
     * filling the row, in modes 0 and 2 it applies the "State" extra to mState, the share icon and
     * tv_buy on every call. Each row therefore repeats the same settings. The validity text
     * combines two flags. With is_long_term 1 and is_limited 1 it reads "单张使用 • 长期有效". With
     * neither flag it reads "有效期：start 至 end".
     */
    private View initCardInfo(ShopCardInfoBean infoBean) {
        View mItem = LayoutInflater.from(this).inflate(R.layout.item_shop_card_info, ll_card, false);
        TextView tv_name = (TextView) mItem.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) mItem.findViewById(R.id.tv_time);
        TextView tv_num = (TextView) mItem.findViewById(R.id.tv_num);
        TextView tv_haveNum = (TextView) mItem.findViewById(R.id.tv_haveNum);
        ImageView img_state = (ImageView) mItem.findViewById(R.id.img_state);
        ImageView img_bg = (ImageView) mItem.findViewById(R.id.img_bg);
        RelativeLayout rl_right = (RelativeLayout) mItem.findViewById(R.id.rl_right);
        ImageView img_left = (ImageView) mItem.findViewById(R.id.img_left);
        tv_name.setText(infoBean.product_name);
        if (infoBean.is_long_term == 1) {
            if (infoBean.is_limited == 1) {
                tv_time.setText("单张使用 • 长期有效");
            } else {
                tv_time.setText("长期有效");
            }
        } else {
            if (infoBean.is_limited == 1) {
                tv_time.setText("单张使用" + " • 有效期：" + infoBean.start_time.concat(" 至 ")
                                                                  .concat(infoBean.end_time));
            } else {
                tv_time.setText("有效期：" + infoBean.start_time.concat(" 至 ").concat(infoBean.end_time));
            }
        }
        if (mType == 0 || mType == 2) {
            tv_num.setText("x" + infoBean.current_cnt);
            if (getIntent().hasExtra("State")) {
                img_share.setVisibility(View.GONE);
                mState = getIntent().getIntExtra("State", 0);
                switch (mState) {
                    case 1:
                        tv_buy.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 4:
                        tv_buy.setVisibility(View.VISIBLE);
                        tv_buy.setText("重新编辑");
                        break;
                    case 3:
                        tv_buy.setVisibility(View.VISIBLE);
                        tv_buy.setText("卡券信息正在审核中，请等待");
                        break;
                }
            }
        } else {
            tv_haveNum.setVisibility(View.VISIBLE);
            // Shows current_cnt minus destruction_sn. For example, 5 and 2 give "x3", but equal
            // values such as 3 and 3 show "x3" rather than "x0".
            if (infoBean.current_cnt == infoBean.destruction_sn){
                tv_haveNum.setText("x" +infoBean.current_cnt);
            }else {
                tv_haveNum.setText("x" +(infoBean.current_cnt-infoBean.destruction_sn));
            }
            // Cleared first so that only the unused case 0 below gets a click handler. Used and
            // expired rows are greyed and not clickable.
            rl_right.setOnClickListener(null);
            switch (infoBean.type) {
                //00未使用 01已使用 02已失效
                case 0:
                    img_bg.setColorFilter(ViewUtil.getColor(mContext, R.color.color_d1));
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setTextColor(ViewUtil.getColor(mContext, R.color.white));
                    tv_num.setTextSize(17);
                    tv_num.setText("使用");
                    img_left.setColorFilter(ViewUtil.getColor(mContext, R.color.white));
                    rl_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹出二维码
                            showCodeDialog(infoBean.product_name,infoBean.consume_code);
                        }
                    });
                    break;
                case 1:
                    img_bg.setColorFilter(ViewUtil.getColor(mContext, R.color.color_ebeb));
                    tv_num.setVisibility(View.GONE);
                    img_state.setVisibility(View.VISIBLE);
                    img_state.setImageResource(R.mipmap.ic_o2o_shop_card_use);
                    img_left.setColorFilter(ViewUtil.getColor(mContext, R.color.color_ebeb));
                    break;
                case 2:
                    img_bg.setColorFilter(ViewUtil.getColor(mContext, R.color.color_ebeb));
                    tv_num.setVisibility(View.GONE);
                    img_state.setVisibility(View.VISIBLE);
                    img_state.setImageResource(R.mipmap.ic_o2o_shop_card_over);
                    img_left.setColorFilter(ViewUtil.getColor(mContext, R.color.color_ebeb));
                    break;
            }
        }

        return mItem;
    }

    /**
     * Shows a cancellable loading dialog while the details load. A non-zero code shows the message
     * and closes the screen. A network error only shows a toast and leaves the screen as it was.
     */
    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getShopCardDetails(mType, myCardId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    sv_root.setVisibility(View.VISIBLE);
                    // Mode 1 keeps tv_buy hidden. For the other modes, initCardInfo may hide it
                    // again below when "State" is 1.
                    if (mType != 1) {
                        tv_buy.setVisibility(View.VISIBLE);
                    }
                    Gson gson= new Gson();
                    detailsBean=gson.fromJson(info,ShopCardDetailsBean.class);
                    // Cleared before refilling so that a reload from onNewIntent does not stack
                    // rows from the previous card.
                    ll_card.removeAllViews();
                    for (int i = 0; i < detailsBean.shop_vip_sku_info.size(); i++) {
                        // Only the first SKU's type decides this. A type of 2 there hides the
                        // share icon.
                        if (i == 0&&detailsBean.shop_vip_sku_info.get(i).type==2){
                            img_share.setVisibility(View.GONE);
                        }
                        ll_card.addView(initCardInfo(detailsBean.shop_vip_sku_info.get(i)));
                    }
                    //介绍
                    if (detailsBean.descript==null||detailsBean.descript.length()<1){
                        tv_content.setText("暂无信息");
                    }else {
                        tv_content.setText(detailsBean.descript);
                    }

                } else {
                    ToastUtil.show(msg);
                    finish();
                }

            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show(R.string.load_failure);
            }
        });
    }
    //展示二维码
    private void showCodeDialog(String title,String code) {
        // Rows without a consume code open nothing. The dialog is made non-cancelable, so it has
        // to be closed from inside the dialog.
        if (null==code){
            return;
        }
        builder=  new ConsumerCouponsDialog.Builder(mContext,title,code);
        consumerCouponsDialog = builder.create();
        consumerCouponsDialog.setCancelable(false);
        consumerCouponsDialog.show();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initCardInfo reads "State" from getIntent(), so the new intent replaces the old one.
        setIntent(intent);
        // Reset because initCardInfo only assigns mState when the new intent carries "State", so
        // an old value would otherwise stay. Unlike initData, "IsMy" wins over "IsAgent" here, and
        // with neither extra the mode goes back to 0.
        mState = 0;
        myCardId = intent.getStringExtra("CardId");
        mCardName = intent.getStringExtra("CardName");
        tv_title.setText(mCardName);
        if (intent.hasExtra("IsMy")) {
            mType=1;
            tv_buy.setVisibility(View.GONE);
        } else if (intent.hasExtra("IsAgent")) {
            tv_buy.setText("生成推广码");
            mType=2;
        }else {
            mType=0;
        }

        getData();
    }
    private void initShareDialog(String imgUrl) {
        // The same ShopCardShareDialog instance is reused for every share. It gets the card name
        // with the image URL, then the whole details bean, before it is shown under a fixed tag.
        cardShareDialog.setData(mCardName,imgUrl);
        cardShareDialog.setData(detailsBean);
        cardShareDialog.show(getSupportFragmentManager(),"ShopCardShareDialog");
    }
    //生成分享图
    private void getShareImg(){
        // Needs detailsBean from a successful details load, since the request uses its vip_id. On
        // code 0 the "url" field of the reply becomes the image passed to the share dialog.
        MainHttpUtil.getShareShopCardImg(detailsBean.vip_id, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code==0){
                    JSONObject jsonObject= JSON.parseObject(info);
                    String imgUrl= jsonObject.getString("url");
                    initShareDialog(imgUrl);
                }else {
                    ToastUtil.show(msg);
                }
            }

            // These two overrides give this request its own loading dialog with the "请稍后..." text
            // and turn it on, in place of the ProgressDiglogUtils dialog used elsewhere.
            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext, "请稍后...");
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }
}
