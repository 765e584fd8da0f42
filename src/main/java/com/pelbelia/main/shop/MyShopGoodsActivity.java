/*
 * Shows the signed-in seller's shop page: a header with shop logo, name, on-sale count and
 * background, and below it a paged goods list filtered by a status tab and an optional search
 * keyword. Startup runs in order: the shop-info request fills mRoomId, and only after that
 * succeeds is the first list load started. A collapsing app bar fades the toolbar in as the header
 * scrolls away. Row buttons change a goods item's status or delete it, and on success the row is
 * removed in place. The activity also edits the shop name, uploads a compressed background image
 * and reacts to payment events from EventBus.
 */
package com.pelbelia.main.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.OtherPayEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.EditTextDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveSearchActivity;
import com.pelbelia.main.live.bean.LiveGoodsBean;
import com.pelbelia.main.shop.adapter.MyShopGoodsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我的店铺商品管理
 */

public class MyShopGoodsActivity extends AbsActivity implements OnItemClickListener<LiveGoodsBean>, View.OnClickListener
        , MyShopGoodsAdapter.OnGoodsShopItemClick, EditTextDialog.OnSubmitClick {
    /**
     * Request code for GoodsUploadActivity; an RESULT_OK result reloads both the header and the
     * list.
     */
    private static int RequestCode = 54321;
    /**
     * Request code for LiveSearchActivity; its result carries the keyword in the "Search" extra.
     */
    private static int RequestSearchCode = 54322;
    /**
     * One value serves both the storage permission request and the ImageSelector launch, so
     * onRequestPermissionsResult and onActivityResult each branch on it.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 20;//图片选择的requestCode
    private ImageView btn_back;
    private RoundedImageView img_head;
    private TextView tv_name, tv_num_1, tv_type_1, tv_type_2, tv_type_3;
    private CommonRefreshView mRefreshView;
    private MyShopGoodsAdapter mAdapter;
    private ProgressDiglogUtils progressDiglogUtils;
    private String mShopName;
    private String mShopImg;
    private EditTextDialog editTextDialog;
    private String mRoomId;
    /**
     * Tab-to-status mapping in onClick: tv_type_1 is 1, tv_type_2 is 0, tv_type_3 is 2. The value
     * goes to the adapter and to every list request.
     */
    private int status = 1;//要查看的商品状态，默认上架商品
    private Toolbar toolbar;
    private AppBarLayout app_bar;
    private RelativeLayout rl_title, rl_search;
    private ImageView img_bg;
    private String deposit;
    private TextView tv_search;
    private ImageView img_clear;
    private String search;
    /**
     * Set to true by the first refresh or load-more callback, success or failure. While it stays
     * false, a successful shop-info load starts the list; after that, initData only updates the
     * header.
     */
    private boolean haveData=false;// 界面是否已加载数据
    /**
     * 已开通直播带货
     */
    private int isdeposit;
    /** 数据目录 */
    private String dataDirPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_shop_goods;
    }

    @Override
    protected void main() {
        // Needed for onLiveOpenEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        // Target directory for Luban's compressed output, created before any image can be picked.
        String dataDir = PathUtil.getApplCacheDir(mContext);
        dataDirPath = dataDir.concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        boolean isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        // mRefreshView is assigned in initRv, but the search TextWatcher and initData both use it,
        // so initRv must run before initData and before any text change.
        initView();
        initRv();
        initData();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        app_bar = findViewById(R.id.app_bar);
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar grows by the status bar height because its title row is pushed down by that
        // same height.
        params.height = StatusBarUtil.getStatusBarHeight(mContext) + DpUtil.dp2px(45);
        toolbar.setLayoutParams(params);
        rl_title = findViewById(R.id.rl_title);
        btn_back = findViewById(R.id.btn_back);
        rl_search = findViewById(R.id.rl_search);
        Toolbar.LayoutParams tooBarLayoutParams = (Toolbar.LayoutParams) rl_title.getLayoutParams();
        tooBarLayoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        rl_title.setLayoutParams(tooBarLayoutParams);
        // Scroll distance over which the toolbar goes from clear to opaque. Example:
        // dp2px(180)=540 and a 72px status bar give 468; at verticalOffset -234 the alpha is
        // 234*255/468 = 127 after integer division.
        int alphaMaxOffset = DpUtil.dp2px(180) - StatusBarUtil.getStatusBarHeight(mContext);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows more negative
                // as it collapses. Past -alphaMaxOffset the toolbar is opaque and the icons switch
                // to dark.
                if (verticalOffset > -alphaMaxOffset) {
                    // mutate() keeps this alpha change from reaching other views that share the
                    // same background drawable.
                    toolbar.getBackground().mutate().setAlpha(-verticalOffset * 255 / alphaMaxOffset);
                    btn_back.setColorFilter(Color.WHITE);
                    rl_search.setBackgroundResource(R.drawable.bg_radius_5_ff);
                    StatusBarUtil.setStatusBarDarkTheme((Activity) mContext, false);
                } else {
                    toolbar.getBackground().mutate().setAlpha(255);
                    btn_back.setColorFilter(Color.BLACK);
                    rl_search.setBackgroundResource(R.drawable.bg_radius_5_f3);
                    StatusBarUtil.setStatusBarDarkTheme((Activity) mContext, true);
                }
            }
        });
        tv_num_1 =findViewById(R.id.tv_num_1);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_search =findViewById(R.id.tv_search);
        img_clear =findViewById(R.id.img_clear);
        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box clears the keyword and reloads the list. This also runs when
                // img_clear blanks the text, so the clear button needs no reload of its own.
                if (tv_search.getText().toString().length() < 1){
                    search =null;
                    mRefreshView.initData();
                    img_clear.setVisibility(View.GONE);
                }else {
                    img_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_type_1 = findViewById(R.id.tv_type_1);
        tv_type_2 = findViewById(R.id.tv_type_2);
        tv_type_3 = findViewById(R.id.tv_type_3);
        img_bg=findViewById(R.id.img_bg);
    }

    /**
     * RecyclerView
     */
    private void initRv() {
        mRefreshView = findViewById(R.id.refreshView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRefreshView.setLayoutManager(linearLayoutManager);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new MyShopGoodsAdapter(mContext);
        mAdapter.setType(status);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnGoodsShopItemOnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Goods are queried by the shop's room id, the currently selected status tab and the search keyword.
                // mRoomId is null until storeShopInfo succeeds, so the first list load is
                // triggered from initData rather than here.
                MainHttpUtil.getLiveGoods(p, mRoomId, status, 0, search, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets joined by ", ", so object strings
                // {"a":1} and {"a":2} become the JSON array text [{"a":1}, {"a":2}]. An empty
                // array becomes "[]".
                return JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
                // Closes the loading dialog that initData or the background upload may still be
                // showing, whichever request ends first.
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (!haveData){
                    haveData =true;
                }
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (!haveData){
                    haveData =true;
                }
            }

            @Override
            public void onLoadMoreSuccess(List<LiveGoodsBean> loadItemList, int loadItemCount) {
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (!haveData){
                    haveData =true;
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (!haveData){
                    haveData =true;
                }
            }
        });
    }

    /**
     * Fetches shop info. On code 0 it fills the header and mRoomId. Any other code, or a network
     * error, shows a message and closes the activity, since the list cannot be queried without the
     * room id.
     */
    private void initData() {
        //获取店铺信息
        progressDiglogUtils.showLoadDialog("请稍后...",true);
        MainHttpUtil.storeShopInfo(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String s) {
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    JSONObject object = JSON.parseObject(s);
                    mShopImg = object.getString("room_img");
                    ImgLoader.display(mContext, mShopImg, img_head);
                    mRoomId = object.getString("room_number_id");
                    mShopName = object.getString("room_autograph");
                    tv_name.setText(mShopName);
                    tv_num_1.setText("店铺在售" + object.getString("count") + "件商品");
                    String background = object.getString("background_img");
                    // Only a value longer than five characters is loaded; otherwise img_bg keeps
                    // what the layout gives it. ic_shop_top_bg is used if the load fails.
                    if (background != null && background.length() > 5) {
                        ImgLoader.displayWithError(mContext, background, img_bg, R.mipmap.ic_shop_top_bg);
                    }
                    // The first list load waits for here because loadData needs mRoomId. Later
                    // calls to initData leave the list alone.
                    if (!haveData){
                        mRefreshView.initData();
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接错误！请稍后再试");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        } else if (i == R.id.tv_type_1) {
            initType(1);
        } else if (i == R.id.tv_type_2) {
            initType(0);
        } else if (i == R.id.tv_type_3) {
            initType(2);
        } else if (i == R.id.tv_up_goods) {
            // The upload screen is opened for a result so a successful upload can reload the
            // header count and the list.
            startActivityForResult(new Intent(mContext, GoodsUploadActivity.class), RequestCode);
        } else if (i == R.id.tv_edit) {
            initEditDialog();
        } else if (i == R.id.tv_up_bg) {
            // Crop and single selection mean the result list normally holds one image, which
            // onActivityResult compresses and uploads.
            ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).setCrop(true).start(this, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }else if (i == R.id.img_clear) {
            tv_search.setText("");
        }else if (i == R.id.tv_search) {
           // The extra ShopSearch=1 is passed to the search screen; the picked keyword comes back
           // through onActivityResult.
           Intent intent = new Intent(mContext, LiveSearchActivity.class);
           intent.putExtra("ShopSearch",1);
           startActivityForResult(intent, RequestSearchCode);
        }
    }

    @Override
    public void onItemClick(LiveGoodsBean bean, int position) {
        if (!canClick()) {
            return;
        }
        // Branches on audit_status: 0 means still in review, 2 means rejected and shows the
        // server's reason or a default text, and any other value opens the goods detail page.
        if (bean.audit_status == 0) {
            ToastUtil.show("商品审核中!");
        }
        else if (bean.audit_status == 2) {
            String refuse = !TextUtils.isEmpty(bean.refuse) ? bean.refuse : "商品审核失败！请前往管理后台重新编辑上传。";
            DialogUitl.showSimpleDialog(mContext, refuse, null, "知道了", true, true, (dialog, content) -> {
                dialog.dismiss();
            });
        }
        else {
            GoodsInfoActivity.forward(bean.product_id, mContext);
        }
    }

    @Override
    public void onItemLongClick(LiveGoodsBean bean, int position) {
    }

    @Override
    public void onGoodsShopItemClick(int type, LiveGoodsBean bean, int position) {
        if (!canClick()) {
            return;
        }
        // Re-fetches shop info so the header's on-sale count is requested again. Because haveData
        // is already true by then, this does not reload the list.
        initData();
        switch (type) {
            // Row action 1 sends status 0, action 2 sends status 1 and action 3 deletes. On
            // success the row leaves the current tab, so it is removed by the position captured
            // when it was tapped.
            case 1:
                MainHttpUtil.setGoodsStatus(0, bean.product_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            mAdapter.removeData(position);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case 2:
                MainHttpUtil.setGoodsStatus(1, bean.product_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            mAdapter.removeData(position);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case 3:
                delYunGoods(bean.product_id,position);
                break;
        }
    }
    private void initEditDialog() {
        // The dialog is built once with type 1 and reused, so its submit listener is attached only
        // once.
        if (editTextDialog == null) {
            editTextDialog = new EditTextDialog(1);
            editTextDialog.setOnSubmitClick(this);
        }
        editTextDialog.showNow(getSupportFragmentManager(), "EditTextDialog");
    }

    private void initType(int type) {
        // Tapping the current tab returns early, which avoids a needless reload.
        if (this.status == type) {
            return;
        }
        this.status = type;
        // All three tabs are reset to black before the selected one is highlighted, so exactly one
        // tab carries color_d1.
        tv_type_1.setTextColor(getResources().getColor(R.color.black));
        tv_type_2.setTextColor(getResources().getColor(R.color.black));
        tv_type_3.setTextColor(getResources().getColor(R.color.black));
        switch (status) {
            case 0:
                tv_type_2.setTextColor(getResources().getColor(R.color.color_d1));
                break;
            case 1:
                tv_type_1.setTextColor(getResources().getColor(R.color.color_d1));
                break;
            case 2:
                tv_type_3.setTextColor(getResources().getColor(R.color.color_d1));
                break;
        }
        // The adapter is told the new status before the reload so the rows it binds match the tab.
        mAdapter.setType(status);
        mRefreshView.initData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveOpenEvent(OtherPayEvent e) {
        // Only events with mType 2 are handled. Result type 1 records the paid state and opens the
        // upload screen, 2 reports that the payment is pending, and 3 shows the event's message.
        if (e.getmType() == 2) {
            switch (e.getResultType()) {
                case 1:
                    isdeposit = 2;
                    startActivity(new Intent(mContext, GoodsUploadActivity.class));
                    break;
                case 2:
                    ToastUtil.show("支付结果待确认");
                    break;
                case 3:
                    ToastUtil.show(e.getMsg());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both reloads are needed because initData no longer starts the list once haveData is
        // true.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            initData();
            mRefreshView.initData();
        } else if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE && null != data) {
            ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
            boolean isCamera = data.getBooleanExtra("is_camera_image", false);
            // Luban leaves files under the ignoreBy size (300, in KB) uncompressed. It writes the
            // output into dataDirPath under a random .jpg name and calls onSuccess once per
            // finished file.
            Luban.with(mContext)
                    .load(selectList)
                    .ignoreBy(300)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            progressDiglogUtils.showLoadDialog("上传中...",true);
                            // The local file is previewed at once. saveImg puts the default
                            // background back if saving the URL fails.
                            ImgLoader.display(mContext, file, img_bg);
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        // The dialog is dismissed here only on failure. On success
                                        // it stays up until saveImg's callback closes it.
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        saveImg(obj.getString("img"));
                                    } else {
                                        progressDiglogUtils.dismiss();
                                        ToastUtil.show(msg);
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    progressDiglogUtils.dismiss();
                                    ToastUtil.show("网络链接失败，请稍后再试");
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();

        } else if (requestCode == RequestSearchCode && resultCode == RESULT_OK) {
            // Setting the text fires the TextWatcher, which shows the clear button for a non-empty
            // keyword. The list is then reloaded with the new search value.
            search = data.getStringExtra("Search");
            tv_search.setText(search);
            mRefreshView.initData();
        }
    }

    /**
     * 删除店铺下云仓分销商品
     */
    private void delYunGoods(String product_id, int position) {
        // Deletes the item by product id and removes its row at the captured position only when
        // the server returns code 0.
        MainHttpUtil.delYunShopGoods(product_id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    mAdapter.removeData(position);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 分享店铺小程序
     */
    private void shareXCX() {
        String wx = "pages/child/shopStore/shopStore?id=" + mRoomId + "&invitation_code=" + SpUtil.getInstance().getStringValue("login_user");
        Platform.ShareParams pp = new Platform.ShareParams();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        pp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        pp.setWxPath(wx);
        pp.setTitle(mShopName);
        pp.setText(mShopName);
        pp.setImageUrl(mShopImg);
        pp.setUrl(CommonAppConfig.HOST);
        pp.setShareType(11);
        wechat.share(pp);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending requests are cancelled by tag so their callbacks do not reach views of a
        // destroyed activity.
        MainHttpUtil.cancel("storeShopInfo");
        MainHttpUtil.cancel("otherStoreShopInfo");
        super.onDestroy();
    }

    @Override
    public void onSubmit(String name, int type) {
        hideKeyBoard();
        upDateText(name, type);
    }

    /**
     * 修改店铺名称和签名
     */
    private void upDateText(String name, int type) {
        // On failure the dialog stays open with the entered text so the user can retry. On success
        // tv_name shows the submitted name.
        MainHttpUtil.updateShopName(name, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    editTextDialog.dismiss();
                    tv_name.setText(name);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            // Only the first result is checked, which matches WRITE_EXTERNAL_STORAGE, the first
            // permission in the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageSelector.preload(this);
            } else {
                ToastUtil.show("您拒绝了相机/照片权限");
            }
        }
    }
    /**
     * Second step of the background upload: stores the URL returned by uploadCover in the shop's
     * background_img field.
     */
    private void saveImg(String img) {
        MainHttpUtil.updateShopInfo("background_img", img, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    ToastUtil.show("图上传成功");
                } else {
                    ToastUtil.show(msg);
                    img_bg.setImageResource(R.mipmap.ic_shop_top_bg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing()){
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接失败，请稍后再试");
                img_bg.setImageResource(R.mipmap.ic_shop_top_bg);
            }
        });
    }
}
