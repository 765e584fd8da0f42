/*
 * Runs a merchant registration form. The user picks an individual or enterprise identity, uploads
 * ID-card, licence, food-permit and shop-front photos, chooses a business category and a region,
 * and submits. Picked photos come back through onActivityResult, are compressed by Luban and sent
 * by upImg for server recognition, and the replies fill the image URL and name fields. Submission
 * has two stages: addressChangeLat geocodes the typed address asynchronously, then
 * onGeocodeSearched stores the coordinates and only then calls initSubmit(false) to validate and
 * post. Leaving by back saves the same fields as a JSON draft through initSubmit(true), and main
 * restores that draft with initData on the next visit.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.common.event.LocationFailEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.OkHttpHelper;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.pay.ali.Base64;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.CityUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantJoinPerBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.ALiMaoLocationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 商家入驻
 */

public class MerchantJoinActivity extends AbsActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView tv_type;//经营范围
    private TextView tv_sp;//食品许可证
    private ImageView img_sp;//食品许可证
    private ImageView img_person;//个体户
    private ImageView img_enterprise;//企业
    private LinearLayout ll_idCard;
    private LinearLayout ll_license;
    private LinearLayout ll_idCard_img;
    private ImageView img_license;//营业执照
    private TextView tv_1;
    private ImageView img_idCard_z;//身份证照片 正
    private ImageView img_idCard_f;//身份证照片 反
    private SquareImageView img_shop;
    private EditText et_shopName;
    private EditText et_phone;
    private TextView tv_zone;//所在区域
    private EditText et_address;
    private TextView tv_name;
    private TextView tv_xy;
    private ImageView img_check;
    /**
     * Loading dialog shared by uploads, location and submission; each is opened before the async
     * call and closed in its callback, which checks isShowing before dismissing.
     */
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Handles the location permission request in getLocation and is released in onDestroy.
     */
    private ProcessResultUtil mProcessResultUtil;
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 22;
    /**
     * 0 means individual (ID card photos and operator name), 1 means enterprise (business licence
     * and legal-person name); set by initPersonOrEnterprise and sent as the type parameter.
     */
    private int joinType;
    private String mShopImg;//门头照
    /**
     * These URLs and recognised values are filled by upImg replies or restored by initData;
     * initSubmit sends only those that belong to the current joinType.
     */
    private String mIdCard_z;
    private String mCardName;
    private String mIdCard_f;
    private String mLicenseImg;
    private String mLicenseId;
    private String mLicenseName;
    private String mSpImg;

    /**
     * Region chosen in the picker or filled by onLocation; the names feed tv_zone, while
     * districtId is sent as area and is also passed to the geocoder.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String provinceId;
    private String cityId;
    private String districtId;
    /**
     * Coordinates kept as strings; onGeocodeSearched overwrites them with the geocoded position of
     * the typed address right before each real submission.
     */
    private String mLng;
    private String mLat;

    /**
     * Three-level business category from showChooseTypeDialog; levels without a choice hold empty
     * strings, and only mType2Id is sent as business_category_id, so a second-level pick is
     * required to submit.
     */
    private String mType1Id, mType1Name, mType2Id, mType2Name, mType3Id, mType3Name;

    /**
     * Image picker request codes, one per photo slot; onActivityResult maps 17..21 to upImg types
     * 1..5, and they stay distinct from the permission code 22.
     */
    private static final int REQUEST_CODE_1 = 17;
    private static final int REQUEST_CODE_2 = 18;
    private static final int REQUEST_CODE_3 = 19;
    private static final int REQUEST_CODE_4 = 20;
    private static final int REQUEST_CODE_5 = 21;
    /**
     * Target directory for compressed images, created in main before any picker can return.
     */
    private String dataDirPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_join;
    }


    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil(this);
        // Registered here and unregistered in onDestroy; onLocation and locationFail receive
        // events only while registration lasts.
        EventBus.getDefault().register(this);
        // Compressed copies go into an upload folder under the app cache directory, created up
        // front so Luban has a target to write to.
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        // With storage permission ImageSelector preloads the album at once; otherwise the request
        // is made and its result is handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //已有存储权限则预加载相册
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        // Views must be bound before the identity mode or the draft is applied, since both write
        // to them.
        initView();
        // An empty saved draft means a fresh form that defaults to individual mode; otherwise the
        // draft written on back press is restored.
        if (TextUtils.isEmpty(AppTypeConfig.getMerchantInfo())) {
            initPersonOrEnterprise(0);
        } else {
            initData();
        }

    }

    /**
     * 控件适配
     */
    private void initView() {
        tv_type = findViewById(R.id.tv_type);
        tv_sp = findViewById(R.id.tv_sp);
        img_sp = findViewById(R.id.img_sp);
        img_person = findViewById(R.id.img_person);
        img_enterprise = findViewById(R.id.img_enterprise);
        ll_idCard = findViewById(R.id.ll_idCard);
        ll_license = findViewById(R.id.ll_license);
        ll_idCard_img = findViewById(R.id.ll_idCard_img);
        img_license = findViewById(R.id.img_license);
        tv_1 = findViewById(R.id.tv_1);
        img_idCard_z = findViewById(R.id.img_idCard_z);
        img_idCard_f = findViewById(R.id.img_idCard_f);
        img_shop = findViewById(R.id.img_shop);
        et_shopName = findViewById(R.id.et_shopName);
        et_phone = findViewById(R.id.et_phone);
        tv_zone = findViewById(R.id.tv_zone);
        et_address = findViewById(R.id.et_address);
        tv_name = findViewById(R.id.tv_name);
        tv_xy = findViewById(R.id.tv_xy);
        img_check = findViewById(R.id.img_check);
        // The agreement box starts selected, so submission is allowed until the user unticks it.
        img_check.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_type) {//经营范围
            getType();
        } else if (id == R.id.ll_person) {
            initPersonOrEnterprise(0);
        } else if (id == R.id.ll_enterprise) {//企业
            initPersonOrEnterprise(1);
        } else if (id == R.id.img_idCard_z) {
            startPhoto(REQUEST_CODE_1);
        } else if (id == R.id.img_idCard_f) {
            startPhoto(REQUEST_CODE_2);
        } else if (id == R.id.img_license) {
            startPhoto(REQUEST_CODE_3);
        } else if (id == R.id.img_sp) {
            startPhoto(REQUEST_CODE_4);
        } else if (id == R.id.img_shop) {
            startPhoto2(REQUEST_CODE_5);
        } else if (id == R.id.rl_zone) {//地址所属
            // Cancel opens the manual region picker; confirm requests the device location, whose
            // result arrives through onLocation or locationFail.
            DialogUitl.showSimpleDialog(mContext, "是否使用当前位置？", "取消", "使用", true, true, new DialogUitl.SimpleCallback2() {
                @Override
                public void onCancelClick() {
                    showZone();
                }

                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    getLocation();
                }
            });
        } else if (id == R.id.tv_submit) {//提交
            // Submission starts by geocoding the address; the actual post only happens in
            // onGeocodeSearched once a coordinate is found.
            if (!img_check.isSelected()) {
                ToastUtil.show("请同意商家入驻协议");

            } else {
                addressChangeLat(et_address.getText().toString());
            }

        } else if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_xy) {
            WebViewActivity.forward2(mContext, CommonAppConfig.HOST + "/index.php?g=Appapi&m=O2o&a=merchantEntryProtocol&isApp=1");

        } else if (id == R.id.img_check) {//同意

            // The selected flag is the state tv_submit checks; the image and background colour
            // only mirror it.
            if (img_check.isSelected()) {
                img_check.setSelected(false);
                img_check.setImageResource(R.drawable.ic_check_no);
                img_check.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                img_check.setSelected(true);
                img_check.setImageResource(R.mipmap.ic_check_ff);
                img_check.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            }
        }


    }


    /**
     * 获取经营范围
     */
    private void getType() {
        // Each info entry is JSON parsed into Province so the category tree can reuse the region
        // chooser dialog; a nonzero code shows the server message instead.
        MainHttpUtil.getO2OType(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ArrayList<Province> list = new ArrayList<>();
                    Gson gson = new Gson();
                    for (String s : info) {
                        list.add(gson.fromJson(s, Province.class));
                    }
                    showChooseTypeDialog(list);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 展示选择经营范围
     */
    private void showChooseTypeDialog(ArrayList<Province> list) {
        // The current names preselect the dialog. Missing lower levels become empty strings, so
        // picking only a top level A shows "A  " and leaves mType2Id empty, which
        // initSubmit(false) later rejects.
        DialogUitl.showCityChooseDialog(this, list, mType1Name, mType2Name, mType3Name, (province, city, county) -> {
            mType1Id = province.getAreaId();
            mType1Name = province.getAreaName();
            if (city != null) {
                mType2Id = city.getAreaId();
                mType2Name = city.getAreaName();
            } else {
                mType2Id = "";
                mType2Name = "";
            }
            if (county != null) {
                mType3Id = county.getAreaId();
                mType3Name = county.getAreaName();
            } else {
                mType3Id = "";
                mType3Name = "";
            }
            String type = mType1Name + " " + mType2Name + " " + mType3Name;
            tv_type.setText(type);
        });
    }


    /**
     * 个人与企业 身份
     */
    private void initPersonOrEnterprise(int type) {
        // Both indicators are reset first and then only the chosen one is highlighted, so repeated
        // calls with either value leave exactly one marked.
        joinType = type;
        img_person.setImageResource(R.drawable.ic_check_no);
        img_person.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        img_enterprise.setImageResource(R.drawable.ic_check_no);
        img_enterprise.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        if (type == 0) {
            img_person.setImageResource(R.mipmap.ic_check_ff);
            img_person.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1));
            ll_idCard.setVisibility(View.VISIBLE);
            ll_idCard_img.setVisibility(View.VISIBLE);

            ll_license.setVisibility(View.GONE);
            img_license.setVisibility(View.GONE);

            // The shared name row shows the name recognised for the active identity, so switching
            // back and forth keeps each side's value in its own field.
            tv_1.setText("经营者姓名");
            if (TextUtils.isEmpty(mCardName)) {
                tv_name.setText("");
            } else {
                tv_name.setText(mCardName);
            }

        } else {
            img_enterprise.setImageResource(R.mipmap.ic_check_ff);
            img_enterprise.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1));

            // Enterprise mode hides both ID card sections and shows the licence section and image
            // in their place.
            ll_idCard.setVisibility(View.GONE);
            ll_idCard_img.setVisibility(View.GONE);

            ll_license.setVisibility(View.VISIBLE);
            img_license.setVisibility(View.VISIBLE);

            tv_1.setText("法人姓名");
            if (TextUtils.isEmpty(mLicenseName)) {
                tv_name.setText("");
            } else {
                tv_name.setText(mLicenseName);
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the array requested
        // by main.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelector.preload(this);
                }
            }
        }
    }

    /**
     * start Photo
     */
    private void startPhoto(int requestCode) {
        // Single-image picker with camera; the request code tells onActivityResult which photo
        // slot to fill.
        ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).start(this, requestCode); // 打开相册
    }

    /**
     * start Photo
     */
    private void startPhoto2(final int requestCode) {
        // Same picker with cropping added, used only for the shop-front photo.
        ImageSelector.builder().useCamera(true).setSingle(true).canPreview(true).setCrop(true).start(this, requestCode); // 打开相册
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected; any returned Intent is read for its select_result list, and
        // only a null Intent is skipped.
        if (data != null) {
            final ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Luban compresses into dataDirPath under a random .jpg name, leaves images below the
            // ignoreBy threshold uncompressed, and reports each output file to onSuccess.
            Luban.with(mContext)
                    .load(images)
                    .ignoreBy(1024)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            return StringUtil.getRandomName() + ".jpg";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The loading dialog opened here is closed by upImg's callbacks.
                            // Example: REQUEST_CODE_3 (19) previews the file in img_license and
                            // uploads it as type 3.
                            progressDiglogUtils.showLoadDialog("请稍后...", true);
                            switch (requestCode) {
                                case REQUEST_CODE_1:
                                    ImgLoader.display(mContext, file, img_idCard_z);
                                    upImg(1, file);
                                    break;
                                case REQUEST_CODE_2:
                                    ImgLoader.display(mContext, file, img_idCard_f);
                                    upImg(2, file);
                                    break;
                                case REQUEST_CODE_3:
                                    ImgLoader.display(mContext, file, img_license);
                                    upImg(3, file);
                                    break;
                                case REQUEST_CODE_4:
                                    ImgLoader.display(mContext, file, img_sp);
                                    upImg(4, file);
                                    break;
                                case REQUEST_CODE_5://商家门头
                                    ImgLoader.display(mContext, file, img_shop);
                                    upImg(5, file);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A compression error leaves the slot unchanged, with no upload and no
                        // dialog.
                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }


    /**
     * 上传至后台 证件识别
     */
    private void upImg(final int type, File file) {
        // chooseType tells the recognition call which document it receives: 2 for the front ID
        // card (type 1), 1 for the licence (type 3), 0 for the back ID card, food permit and shop
        // front.
        int chooseType = 0;
        if(type==1){
            chooseType=2;
        }else if(type==3){
            chooseType=1;
        }
        MainHttpUtil.distinguishIdCardOrLicense( chooseType, file, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    // Only info[0] is parsed; every type stores the returned url, while types 1
                    // and 3 also store the recognised name (and the licence id for 3), which is
                    // echoed in tv_name.
                    MerchantJoinPerBean bean = new Gson().fromJson(info[0], MerchantJoinPerBean.class);

                    switch (type) {
                        case 1:// 1 身份证正
                            mIdCard_z = bean.url;
                            mCardName = bean.real_name;
                            tv_name.setText(mCardName);
                            break;
                        case 2:// 2 身份证反
                            mIdCard_f = bean.url;

                            break;
                        case 3:// 经营证
                            mLicenseName = bean.owner;
                            mLicenseImg = bean.url;
                            mLicenseId = bean.auth_tion_id;
                            tv_name.setText(mLicenseName);
                            break;
                        case 4:// 食品
                            mSpImg = bean.url;

                            break;
                        case 5://门头照
                            mShopImg = bean.url;
                            break;
                    }
                } else {
                    // The local preview was shown before upload, so on rejection the ID front and
                    // licence slots go back to their placeholder images; the other slots keep the
                    // preview.
                    if (type == 1) {
                        img_idCard_z.setImageResource(R.mipmap.ic_sfz_1);
                    } else if (type == 3) {
                        img_license.setImageResource(R.mipmap.ic_yyzz_add);
                    }
                    DialogUitl.showSimpleDialog(mContext, msg, null, "确定", true, true, (dialog, content) -> dialog.dismiss());
                }
            }

            @Override
            public void onError() {
                // A network failure only closes the dialog and shows a toast; no field changes.
                super.onError();
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接失败！请稍后再试");
            }
        });
    }

    /**
     * 获取地址
     */
    private void showZone() {
        // Uses the cached region list when present; otherwise it loads the list from assets behind
        // a loading dialog, and a null result just closes that dialog.
        ArrayList<Province> cityList = CityUtil.getInstance().getCityList();
        if (cityList == null || cityList.size() == 0) {
            final Dialog loadingDialog = DialogUitl.loadingDialog(mContext);
            loadingDialog.show();
            CityUtil.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
                @Override
                public void callback(ArrayList<Province> list) {
                    loadingDialog.dismiss();
                    if (list != null) {
                        showChooseCityDialog(list);
                    }
                }
            });
        } else {
            showChooseCityDialog(cityList);
        }
    }


    /**
     * 展示所在地区
     */
    private void showChooseCityDialog(ArrayList<Province> list) {
        // Same shape as the category picker: a missing city or county becomes an empty id and
        // name, and tv_zone joins the three names with spaces.
        DialogUitl.showCityChooseDialog(this, list, mProvince, mCity, mDistrict, (province, city, county) -> {
            provinceId = province.getAreaId();
            mProvince = province.getAreaName();
            if (city != null) {
                cityId = city.getAreaId();
                mCity = city.getAreaName();
            } else {
                cityId = "";
                mCity = "";
            }
            if (county != null) {
                districtId = county.getAreaId();
                mDistrict = county.getAreaName();
            } else {
                districtId = "";
                mDistrict = "";
            }
            tv_zone.setText(mProvince + " " + mCity + " " + mDistrict);
        });
    }

    /**
     * 获取地址
     */
    private void getLocation() {

        // Location starts only after the coarse-location permission is granted; the outcome is
        // consumed by onLocation or locationFail.
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new Runnable() {
            @Override
            public void run() {
                progressDiglogUtils.showLoadDialog("定位中...", true);
                ALiMaoLocationUtil.getInstance().startLocation();
                ALiMaoLocationUtil.getInstance().setNeedPostLocationEvent(true);
            }
        });

    }

    // 获取地址
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(LocationEvent e) {
        if (progressDiglogUtils.isShowing()) {
            progressDiglogUtils.dismiss();
        }
        // The position is read from the app-wide config rather than from the event; only
        // districtId is set, so provinceId and cityId keep any earlier picker values.
        mProvince = CommonAppConfig.getInstance().getProvince();
        mCity = CommonAppConfig.getInstance().getCity();
        mDistrict = CommonAppConfig.getInstance().getDistrict();
        districtId = AppTypeConfig.getDistrictCode();
        tv_zone.setText(mProvince + " " + mCity + " " + mDistrict);
        mLng = String.valueOf(CommonAppConfig.getInstance().getLng());
        mLat = String.valueOf(CommonAppConfig.getInstance().getLat());
        // Also fills the address field, which addressChangeLat later geocodes, so the submitted
        // coordinates come from that text rather than the mLng and mLat set here.
        et_address.setText(AppTypeConfig.getAddressInfo());

    }

    //定位失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locationFail(LocationFailEvent event) {
        // A failure only closes the dialog; the region stays as it was.
        if (progressDiglogUtils.isShowing()) {
            progressDiglogUtils.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location and unregisters from EventBus so a late location event cannot reach this
        // destroyed screen; release frees the permission helper.
        ALiMaoLocationUtil.getInstance().stopLocation();
        EventBus.getDefault().unregister(this);
        if (mProcessResultUtil != null) {
            mProcessResultUtil.release();
        }
        super.onDestroy();
    }

    /**
     * 提交后台
     */
    private void initSubmit(boolean isBack) {
        // One parameter map serves both the draft (isBack true) and the real request (false).
        Map<String, String> params = new ArrayMap<>();
        String uid = CommonAppConfig.getInstance().getUid();
        params.put("uid", uid);
        params.put("type", String.valueOf(joinType));
        params.put("area", districtId);//所在区域
        params.put("shop_name", et_shopName.getText().toString());//商铺名称
        params.put("shop_mobile", et_phone.getText().toString().trim());//联系电话
        params.put("shop_address", et_address.getText().toString());//地址

        // Only the second-level category id is sent; the names of levels one and two go along as
        // managementType1 and managementType2.
        params.put("business_category_id", mType2Id);
        params.put("shop_picture", mShopImg);//门头照
        params.put("longitude", mLng);//经度
        params.put("latitude", mLat);//纬度

        params.put("managementType1", mType1Name);//管理类型
        params.put("managementType2", mType2Name);//管理类型
        // Identity fields depend on joinType: ID images and operator name for 0, licence image,
        // credit code and legal-person name for 1.
        if (joinType == 0) {
            params.put("front_view", mIdCard_z);//身份证正
            params.put("back_view", mIdCard_f);//身份证反
            params.put("name", mCardName);//经营者姓名
        } else {
            params.put("business_license", mLicenseImg);//营业执照
            params.put("auth_tion_id", mLicenseId);//统一社会信用代码
            params.put("name", mLicenseName);//法人姓名
        }
        // The food permit is included only while its image view is visible.
        if (img_sp.getVisibility() == View.VISIBLE) {
            params.put("food_license", mSpImg);//食品
        }


        // Draft path: adds display-only values such as the zone and category texts so initData can
        // rebuild the form, stores the JSON and skips all validation.
        if (isBack) {
            params.put("management_type", tv_type.getText().toString());//经营范围

            params.put("zone", tv_zone.getText().toString());//所在区域
            params.put("province", mProvince);
            params.put("city", mCity);
            params.put("area_name", mDistrict);
            String s = JSONObject.toJSONString(params);
            AppTypeConfig.writeMerchantInfo(s);
        } else {
            // A real submission needs a second-level category and an uploaded shop-front URL; if
            // either is missing it stops here with a toast.
            if (TextUtils.isEmpty(mType2Id)) {
                ToastUtil.show("请选择经营分类");
                return;
            }
            if (TextUtils.isEmpty(mShopImg)) {
                ToastUtil.show("请上传门头图");
                return;
            }
            // The keys of the other identity are sent as empty strings.
            if (joinType == 0) {
                params.put("business_license", "");
                params.put("auth_tion_id", "");
            } else {
                params.put("front_view", "");
                params.put("back_view", "");
            }
            progressDiglogUtils.showLoadDialog("请稍后...", true);
            String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=ShopIndex&a=newShopApplyApp";
            OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    // Transport errors only close the dialog.
                    progressDiglogUtils.dismiss();
                }

                @Override
                public void onResponse(String json) {
                    progressDiglogUtils.dismiss();
                    JSONObject data = JSON.parseObject(json);
                    // A ret other than 200 ends here once the dialog is closed; inside data, code
                    // 0 clears the saved draft and closes the screen, and any other code shows
                    // msg.
                    if (data.getInteger("ret") != 200) {
                        return;
                    }
                    JSONObject data1 = data.getJSONObject("data");
                    int code = data1.getInteger("code");
                    String resultMsg = data1.getString("msg");

                    if (code == 0) {
                        AppTypeConfig.writeMerchantInfo("");
                        ToastUtil.show("认证成功");
                        finish();
                    } else {
                        ToastUtil.show(resultMsg);
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: leaving happens only through the confirm callback, which
        // saves the draft first.
        DialogUitl.showSimpleDialog(mContext, "我们将暂时保存您添加的数据信息（退出登录或重启app后清除信息）", "取消", "知道了", false, true, (dialog, content) -> {
            initSubmit(true);
            finish();
        });
    }

    /**
     * Reads the JSON written by initSubmit(true). The type is applied first so the right identity
     * sections are visible before their fields are filled; every other key is applied only when
     * non-empty, so absent values leave the defaults.
     */
    private void initData() {
        String s = AppTypeConfig.getMerchantInfo();
        JSONObject job = JSON.parseObject(s);
        joinType = job.getInteger("type");
        initPersonOrEnterprise(joinType);
        if (!TextUtils.isEmpty(job.getString("province"))) {
            mProvince = job.getString("province");
        }
        if (!TextUtils.isEmpty(job.getString("city"))) {
            mCity = job.getString("city");
        }
        if (!TextUtils.isEmpty(job.getString("area_name"))) {
            mDistrict = job.getString("area_name");
            // tv_zone is refreshed only when a district name was saved.
            tv_zone.setText(mProvince + " " + mCity + " " + mDistrict);
        }
        if (!TextUtils.isEmpty(job.getString("area"))) {
            districtId = job.getString("area");
        }
        if (!TextUtils.isEmpty(job.getString("shop_name"))) {
            et_shopName.setText(job.getString("shop_name"));
        }
        if (!TextUtils.isEmpty(job.getString("shop_mobile"))) {
            et_phone.setText(job.getString("shop_mobile"));
        }
        if (!TextUtils.isEmpty(job.getString("shop_address"))) {
            et_address.setText(job.getString("shop_address"));
        }
        // Category restore depends on business_category_id; no third level is saved, so only two
        // names are shown.
        if (!TextUtils.isEmpty(job.getString("business_category_id"))) {
            mType2Id = job.getString("business_category_id");
            mType2Name = job.getString("managementType2");
            mType1Name = job.getString("managementType1");
            tv_type.setText(mType1Name + " " + mType2Name);
        }
        if (!TextUtils.isEmpty(job.getString("shop_picture"))) {
            mShopImg = job.getString("shop_picture");
            ImgLoader.display(mContext, mShopImg, img_shop);
        }
        if (!TextUtils.isEmpty(job.getString("longitude"))) {
            mLng = job.getString("longitude");
        }
        if (!TextUtils.isEmpty(job.getString("latitude"))) {
            mLat = job.getString("latitude");
        }
        if (!TextUtils.isEmpty(job.getString("food_license"))) {
            mSpImg = job.getString("food_license");
            ImgLoader.display(mContext, mSpImg, img_sp);
        }
        // Identity fields are read under the saved type, matching what initSubmit stored for that
        // type.
        if (joinType == 0) {
            if (!TextUtils.isEmpty(job.getString("name"))) {
                mCardName = job.getString("name");
                tv_name.setText(mCardName);
            }
            if (!TextUtils.isEmpty(job.getString("front_view"))) {
                mIdCard_z = job.getString("front_view");
                ImgLoader.display(mContext, mIdCard_z, img_idCard_z);
            }
            if (!TextUtils.isEmpty(job.getString("back_view"))) {
                mIdCard_f = job.getString("back_view");
                ImgLoader.display(mContext, mIdCard_f, img_idCard_f);
            }
        } else {
            if (!TextUtils.isEmpty(job.getString("name"))) {
                mLicenseName = job.getString("name");
                tv_name.setText(mLicenseName);
            }
            if (!TextUtils.isEmpty(job.getString("business_license"))) {
                mLicenseImg = job.getString("business_license");
                ImgLoader.display(mContext, mLicenseImg, img_license);
            }
            if (!TextUtils.isEmpty(job.getString("auth_tion_id"))) {
                mLicenseId = job.getString("auth_tion_id");
            }
        }
    }


    private void addressChangeLat(String address) {
        // Addresses shorter than three characters, such as "ab", are rejected before any network
        // call.
        if (address.length() < 3) {
            ToastUtil.show("请填写详细地址");
            return;
        }
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // districtId is passed as the city argument; the result comes back to onGeocodeSearched
        // through the listener set above.
        GeocodeQuery query = new GeocodeQuery(address, districtId);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求

    }

    //根据地址 得经维度
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // A non-success code, null result, empty list or missing point ends with a toast and no
        // submission.
        if (i != AMapException.CODE_AMAP_SUCCESS || geocodeResult == null
                || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().size() < 1
                || geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint() == null) {
            ToastUtil.show("未找到当前地址，请重新填写");
            return;
        }
        // Only the first match is used; its coordinates replace any earlier mLat and mLng just
        // before submitting.
        mLat = String.valueOf(geocodeResult.getGeocodeAddressList()
                .get(0).getLatLonPoint().getLatitude());

        mLng = String.valueOf(geocodeResult.getGeocodeAddressList()
                .get(0).getLatLonPoint().getLongitude());
        initSubmit(false);
    }

    /**
     * Required by the listener interface; no reverse geocoding is requested here, so the method
     * stays empty.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * 将文件转成base64 字符串
     */
    public String file2Base64(File file) {
        // A null file gives null.
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        String base64 = null;
        try {
            fis = new FileInputStream(file);

            // The buffer is sized from available() and filled by one read call, then Base64
            // encoded.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            base64 = Base64.encode(bytes);

        } catch (FileNotFoundException e) {
            // Open or read failures are printed and null is returned; the finally block closes the
            // stream in every case.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
