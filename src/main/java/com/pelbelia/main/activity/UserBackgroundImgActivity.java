/*
 * Shows a profile background or shop main image and, when the upload button is visible, lets the
 * user replace it. After a picked image returns to onActivityResult, Luban compresses it into a
 * cache upload folder. The compressed file is previewed and uploaded, and the returned "img" URL
 * goes to save, which posts it and closes the screen on success. isShop decides the default image,
 * the crop ratio, which save request is used and whether RESULT_OK is returned. Storage permission
 * is requested on entry, and the image selector is preloaded once it is granted.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * @Des 修改背景图
 */
public class UserBackgroundImgActivity extends AbsActivity {
    private RelativeLayout rl_root;
    private ImageView img;
    private TextView tv_up;

    /**
     * Target folder for compressed files, created in main before any compression.
     */
    private String dataDirPath;
    /**
     * URL returned by the cover upload and passed on to save.
     */
    private String upUrl;
    private String imgUrl;
    /**
     * Set from the mere presence of the IsShop extra; its value is never read.
     */
    private boolean isShop=false;
    private ProgressDiglogUtils progressDiglogUtils;

    /**
     * Matches the selector result in onActivityResult.
     */
    private static final int REQUEST_CODE = 17;//相册选择的请求code
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 19;    //写存储权限

    @Override
    protected int getLayoutId() {

        return R.layout.activity_user_bg_img;

    }

    @Override
    protected void main() {
        //照片保存路径
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        // Creates the upload folder under the app cache so Luban has somewhere to write.
        FileUtil.mkdirs(dataDirPath);

        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        isShop =getIntent().hasExtra("IsShop");
        img = (ImageView) findViewById(R.id.img);
        tv_up = (TextView) findViewById(R.id.tv_up);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

        // Both write and read storage are requested, but only the first result is checked before
        // preloading.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //如果已经授权则处理业务逻辑
            ImageSelector.preload(this);
        } else {
            //申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        // Any touch on the root layout closes the screen. Returning false leaves the event
        // unconsumed.
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return false;
            }
        });
        imgUrl = getIntent().getStringExtra("BgImg");
        //部分地方公用  用 self 标记
        if (getIntent().hasExtra("Self")) {
            tv_up.setVisibility(View.VISIBLE);
        } else {
            if (isShop){
                tv_up.setVisibility(View.VISIBLE);
            }else {
                tv_up.setVisibility(View.GONE);

            }
        }


        // With no URL, a shop still goes through ImgLoader.displayWithError with ic_default as the
        // fallback, while a user gets the bundled ic_user_home_bg.
        if (TextUtils.isEmpty(imgUrl)) {
            if (isShop) {
                ImgLoader.displayWithError(mContext, imgUrl, img,R.mipmap.ic_default);
            }else {
                img.setImageResource(R.mipmap.ic_user_home_bg);
            }
        } else {
            ImgLoader.display(mContext, imgUrl, img);
        }

        tv_up.setOnClickListener(v -> {
            // The two selector setups differ only in that the user background fixes the crop ratio
            // at 0.5f, while the shop image uses the selector's default.
            if (isShop){
                 ImageSelector.builder()
                        .useCamera(true)                  //设置是否使用拍照
                        .setSingle(true)                   //设置是否单选
                        .canPreview(true)                 //设置是否点击放大图片查看
                        .setCrop(true)                     //设置是否要裁剪图片
                        .start(this, REQUEST_CODE);         //打开相册
            }else {
                ImageSelector.builder()
                        .useCamera(true)                  //设置是否使用拍照
                        .setSingle(true)                   //设置是否单选
                        .canPreview(true)                 //设置是否点击放大图片查看
                        .setCrop(true)                     //设置是否要裁剪图片
                        .setCropRatio(0.5f)               //设置裁剪比例
                        .start(this, REQUEST_CODE);         //打开相册
            }

        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] per, int[] grantResults) {
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //如果权限请求成功，则预加载
                ImageSelector.preload(this);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the selector's request code and a non-null result intent.
        if (requestCode == REQUEST_CODE && data != null) {

            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            //是否是照相的照片
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            Luban.with(mContext)
                    .load(select)
                    .ignoreBy(300)                                  // 原图大小低于此值(KB)将不压缩
                    .setTargetDir(dataDirPath)                // 设置压缩后文件存储位置
                    .setRenameListener(new OnRenameListener() {

                        @Override
                        public String rename(String filePath) {
                            // Random .jpg names keep repeated picks from overwriting each other in
                            // the upload folder.
                            return StringUtil.getRandomName() + ".jpg";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始前调用


                        }



                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            progressDiglogUtils.showLoadDialog("上传中...",true);


                            // Previews the compressed local file at once, before the upload
                            // finishes.
                            ImgLoader.display(mContext, file, img);
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {

                                        // Reads the uploaded URL from the "img" key of the first
                                        // info entry. The loading dialog stays open until save's
                                        // callback closes it.
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        upUrl = obj.getString("img");
                                        save(upUrl);
                                    } else {

                                        // Upload rejected: the dialog is closed here because save
                                        // will not run.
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

                        // The loading dialog is opened only in onSuccess, so a compression failure
                        // leaves nothing to dismiss.
                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用


                        }
                    }).launch();    //启动压缩
        }
    }


    /**
     * Picks the save request by isShop. Both paths dismiss the loading dialog only if it is still
     * showing, then finish on code 0 or toast the message.
     */
    private void save(String img) {
        if (isShop==true){
            MainHttpUtil.saveShopMainImg(img, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (progressDiglogUtils.isShowing()){
                        progressDiglogUtils.dismiss();

                    }

                    if (code == 0) {



                        // Only the shop path reports RESULT_OK to the caller before finishing.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {

                        ToastUtil.show(msg);
                    }
                }


                @Override
                public void onError() {
                    super.onError();
                    if (progressDiglogUtils.isShowing()){
                        progressDiglogUtils.dismiss();

                    }

                    ToastUtil.show("网络链接失败，请稍后再试");

                }
            });
        }else {
            MainHttpUtil.saveBackGroundImg(img, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (progressDiglogUtils.isShowing()){
                        progressDiglogUtils.dismiss();

                    }

                    if (code == 0) {

                        // The user background path finishes without setting a result.
                        finish();
                    } else {

                        ToastUtil.show(msg);
                    }
                }


                @Override
                public void onError() {
                    super.onError();
                    if (progressDiglogUtils.isShowing()){
                        progressDiglogUtils.dismiss();

                    }

                    ToastUtil.show("网络链接失败，请稍后再试");

                }
            });
        }

    }
}
