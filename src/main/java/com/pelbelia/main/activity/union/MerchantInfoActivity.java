/*
 * Merchant's own management screen: loads the shop profile for the merchant id from the intent,
 * fills name, logo, address, opening time, average cost, description and a subscribe switch, and
 * lets the owner edit those fields. Edits go through input dialogs or EditTextDialog and are sent
 * by MainHttpUtil; most update their view only after the server returns code 0. The initDa flag
 * keeps the switch listener silent while getData sets the switch from server data. Other clicks
 * open related merchant screens with the id or logo as extras, and a returned logo change triggers
 * getData again.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MyOrderActivity;
import com.pelbelia.main.activity.UserBackgroundImgActivity;
import com.pelbelia.main.custom.EditTextDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟商家个人中心
 */
public class MerchantInfoActivity extends AbsActivity implements View.OnClickListener, EditTextDialog.OnSubmitClick {

    /**
     * Taken from the "merchantId" extra; sent with the profile request and forwarded to several
     * child screens.
     */
    private String merchantId;
    private RoundedImageView img_logo;
    private TextView tv_name, tv_desc, tv_money, tv_open_time, tv_address;
    private SwitchButton switchButton;
    /**
     * Mirror of is_subscribe from the last load: 0 maps to false, any other value to true.
     */
    private boolean isOpen;
    /**
     * True until getData has filled every field once; while true the switch listener returns
     * early, so setChecked from server data does not send an update back.
     */
    private boolean initDa = true;
    private String imgLogo;
    /**
     * Matched in onActivityResult to recognise the return from UserBackgroundImgActivity.
     */
    private static int RequestCode = 54321;
    private ProgressDiglogUtils progressDiglogUtils;
    private EditTextDialog editTextDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_merchant_info;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        setWindowStatusBar(this, R.color.background_main);
        merchantId = getIntent().getStringExtra("merchantId");
        initView();
        getData();
    }

    private void initView() {
        img_logo = (RoundedImageView) findViewById(R.id.img_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // Type 1 sends the switch state as "1" or "0"; the switch already shows the new state, so
        // updateInfo changes no view for this type.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (initDa) {
                return;
            }
            updateInfo(1, isChecked ? "1" : "0");
        });
    }

    private void getData() {
        // Shown before the request and dismissed first in both callbacks.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getUnionMerchantInfo(merchantId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    try {
                        // Fields are read in order from info[0]; a missing key throws
                        // JSONException, which stops the fill at that point and leaves initDa
                        // true, so the switch listener stays silent.
                        JSONObject obj = new JSONObject(info[0]);
                        tv_name.setText(obj.getString("shop_name"));
                        imgLogo = obj.getString("shop_picture");
                        ImgLoader.displayAvatar(mContext, imgLogo, img_logo);
                        tv_address.setText(obj.getString("shop_address"));
                        String time = obj.getString("business_time");
                        // An empty business_time shows the not-filled text instead of a blank.
                        if (TextUtils.isEmpty(time)) {
                            tv_open_time.setText("未填写");
                        } else {
                            tv_open_time.setText(time);
                        }
                        // Compares the number but displays the raw string; for example "35.5"
                        // shows "¥ 35.5", while 0 or a negative value shows the not-set text.
                        if (obj.getDouble("avg_cost") > 0){
                            tv_money.setText("¥ " + obj.getString("avg_cost"));
                        }else {
                            tv_money.setText("未设置");
                        }

                        if (obj.getInt("is_subscribe") == 0) {
                            isOpen = false;
                        } else {
                            isOpen = true;
                        }
                        // Runs while initDa is still true, so the listener ignores this change.
                        switchButton.setChecked(isOpen);

                        if (TextUtils.isEmpty(obj.getString("remark"))) {
                            tv_desc.setText("未填写");
                        } else {
                            tv_desc.setText(obj.getString("remark"));
                        }
                        // Cleared only after the whole profile is shown; from here on user toggles
                        // reach updateInfo.
                        initDa = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A nonzero code, like a network error below, shows a message and closes the
                    // screen, as there is no profile to show.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_merchant_details) {
            Intent intent = new Intent(mContext, MerchantDetails2Activity.class);
            intent.putExtra("merchantId", merchantId);
            startActivity(intent);
        } else if (id == R.id.ll_money) {
            Intent money = new Intent(mContext, MerchantFinanceActivity.class);
            money.putExtra("merchantId", merchantId);
            startActivity(money);
        } else if (id == R.id.rl_skCode) {
            // Extra key spelling differs by target ("merchantId", "ShopId", "ShopID"), and each is
            // passed as written.
            Intent intent2 = new Intent(mContext, CollectMoneyActivity.class);
            intent2.putExtra("ShopId", merchantId);
            intent2.putExtra("ShopImg", imgLogo);
            mContext.startActivity(intent2);
        } else if (id == R.id.rl_order_manage) {
            Intent intent3 = new Intent(mContext, MyOrderActivity.class);
            intent3.putExtra("userType", 1);
            intent3.putExtra("O2oOrderType", -1);
            mContext.startActivity(intent3);
        } else if (id == R.id.ll_photo) {
            Intent merhcantPhoto = new Intent(mContext, MerchantPhotoActivity.class);
            merhcantPhoto.putExtra("ShopId", merchantId);
            startActivity(merhcantPhoto);
        } else if (id == R.id.ll_appointment) {
            // The appointment list needs a logged-in user; otherwise the login screen opens and
            // nothing else happens.
            if (!CommonAppConfig.getInstance().isLogin()) {
                LoginActivity.forward(mContext);
                return;
            }
            Intent intent1 = new Intent(mContext, MerchantAppointmentListActivity.class);
            intent1.putExtra("isMerchant", "1");
            startActivity(intent1);
        } else if (id == R.id.rl_money) {
            // Empty input is dropped after the dialog closes; otherwise type 2 is sent, and on
            // success the view shows the entered text with the ¥ prefix.
            DialogUitl.showSimpleInputDialog(mContext, "设置人均消费", 1, (dialog, content) -> {
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                updateInfo(2, content);
            });
        } else if (id == R.id.rl_desc) {
            // Same flow as the average cost dialog, with type 3 updating the description view.
            DialogUitl.showSimpleInputDialog(mContext, "设置店铺签名", 0, (dialog, content) -> {
                dialog.dismiss();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                updateInfo(3, content);
            });
        } else if (id == R.id.rl_open_time) {
            // Unlike the two dialogs above, this one passes the content to setOpenTime without an
            // empty check.
            DialogUitl.showSimpleInputDialog(mContext, "设置营业时间",
                    "请输入您的营业时间", 0, 30, (dialog, content) -> {
                        setOpenTime(content);
                        dialog.dismiss();
                    });
        } else if (id == R.id.img_logo || id == R.id.ll_shop_logo) {
            Intent intentImg = new Intent(mContext, UserBackgroundImgActivity.class);
            intentImg.putExtra("BgImg", imgLogo);
            intentImg.putExtra("IsShop", 1);
            // Started for a result so that onActivityResult can reload the profile, new logo
            // included, after RESULT_OK.
            startActivityForResult(intentImg, RequestCode);
        } else if (id == R.id.tv_update) {
            initEditDialog();
        } else if (id == R.id.rl_add_card) {
            Intent intent4 = new Intent(mContext, ShopCardManageActivity.class);
            startActivity(intent4);
        } else if (id == R.id.rl_agent) {
            Intent agentIntent = new Intent(mContext, MerchantAgentListActivity.class);
            startActivity(agentIntent);
        } else if (id == R.id.rl_card_goods) {
            Intent intent5 = new Intent(mContext, UsedCardGoodsActivity.class);
            intent5.putExtra("ShopID", merchantId);
            startActivity(intent5);
        }
    }

    /**
     * Type selects the edited field: 1 switch, 2 average cost, 3 description. Only code 0 updates
     * a view, other codes show the server message, and onError is left to HttpCallback.
     */
    private void updateInfo(int type, String content) {
        MainHttpUtil.setUnionMerchantEdit(type, content, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (type == 2) {
                        tv_money.setText("¥ " + content);
                    } else if (type == 3) {
                        tv_desc.setText(content);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void setOpenTime(String str) {
        // The view changes only after code 0, using the same string that was sent.
        MainHttpUtil.setOpenTime(str, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    tv_open_time.setText(str);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Appends a fixed suffix to the uid stored in SpUtil and returns Encript.md5 of that string.
     */
    public String getSign() {
        String key = SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT";
        return Encript.md5(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            getData();
        }
    }

    private void initEditDialog() {
        // Created once and reused; this activity is its listener, so submissions arrive in
        // onSubmit.
        if (editTextDialog == null) {
            editTextDialog = new EditTextDialog(0);
            editTextDialog.setOnSubmitClick(this);
        }
        // showNow adds the fragment under the "EditTextDialog" tag and commits at once.
        editTextDialog.showNow(getSupportFragmentManager(), "EditTextDialog");
    }

    @Override
    public void onSubmit(String edit_msg, int type) {
        // Passes the dialog text and type straight to the shop name request.
        upDateText(edit_msg, type);
    }

    private void upDateText(String name, int type) {
        MainHttpUtil.updateShopName(name, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The dialog closes only on success, so after a server error it stays open for
                    // another try.
                    editTextDialog.dismiss();
                    tv_name.setText(name);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
