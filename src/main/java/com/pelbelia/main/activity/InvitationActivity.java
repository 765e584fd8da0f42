/*
 * Shows an invitation poster whose QR code encodes a link built from the host address and the
 * stored login_user value, and lets the user share or save that poster as an image. main() sizes
 * the poster root to the screen, draws the QR code and prepares a share runnable. Tapping the
 * share icon posts that runnable, which renders rl_root to a file, shifts the root down and opens
 * the platform picker, which hands the saved path to MobShareUtil. Long-pressing the root asks for
 * confirmation, saves a bitmap of it to the gallery folder and reapplies the layout parameters
 * captured at the end of main().
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.CommonShareDialogFragment;
import com.pelbelia.common.dialog.ProgressDiglogUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.ImageUtils;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InvitationActivity extends AbsActivity implements View.OnClickListener {


    private ProgressDiglogUtils dialogUitl;
    private RelativeLayout rl_root;
    private RelativeLayout rl_invitation;
    private RoundedImageView img_qrCode;
    private ImageView img_share;
    /**
     * Built once in main() and reused on every share tap, so the image is rendered again from the
     * current view each time.
     */
    private Runnable runnable;
    /**
     * File path written by the share runnable and read later by the share dialog's item callback;
     * null until the first share tap.
     */
    private String path;
    /**
     * The root's original layout parameters, captured after setup; the long-press save reapplies
     * them to undo the top margin the share runnable adds.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private MobShareUtil mMobShareUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void main() {
        dialogUitl = new ProgressDiglogUtils(mContext);
        rl_root=findViewById(R.id.rl_root);
        rl_invitation=findViewById(R.id.rl_invitation);
        img_qrCode=findViewById(R.id.img_qrCode);
        img_share=findViewById(R.id.img_share);
        img_share.setOnClickListener(this);
        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        ImageUtils.layoutView(rl_root, deviceWidth, deviceHeight);
        createQrCode();
        runnable=new Runnable() {
            @Override
            public void run() {
                // Captures the root first, so the shared image shows the layout before the 65dp
                // top margin below is applied.
                path = ImageUtils.viewSaveToImage(rl_root, "zuoyou_share");
                // A new params object copied from the current one; this local name shadows the
                // field, so the field keeps the original object for the long-press restore.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((rl_root.getLayoutParams()));
                layoutParams.setMargins(0, dp2px(65), 0,0);
                rl_root.setLayoutParams(layoutParams);
                openShareWindow();
            }
        };
        rl_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUitl.showSimpleDialog(mContext, "是否保存图片至手机？", "放弃", "保存", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        savePhoto(mContext,loadBitmapFromView(rl_root));
                        rl_root.setLayoutParams(layoutParams);
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Read after the listeners are set up; this is the object the root is using, not a copy.
        layoutParams = (RelativeLayout.LayoutParams) rl_root.getLayoutParams();

    }

    @Override
    public void onClick(View v) {
        if (v == img_share) {
            // Posting defers the capture to a later turn of the main looper instead of running it
            // inside the click callback.
            new Handler().post(runnable);
        }
    }
    private void initData(){
        dialogUitl.showLoadDialog("加载中...", false);
        MainHttpUtil.getXcxRecommendCode(null, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                dialogUitl.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    ImgLoader.display(mContext, object.getString("url"), img_qrCode);
                }else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                dialogUitl.dismiss();
                ToastUtil.show("服务器链接失败");
                finish();
            }
        });
    }


    /**
     * Converts density-independent pixels to pixels for this screen, truncated toward zero; at
     * density 2.0, 120dp gives 240px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void createQrCode() {
        // Link encoded in the QR image; the stored login_user value is appended as the tuijiancode
        // parameter.
        String content=CommonAppConfig.HOST+"/index.php?g=appapi&m=user&a=index&tuijiancode="+SpUtil.getInstance().getStringValue("login_user");
        CodeCreator codeCreator=new CodeCreator();
        // Square image 120dp on each side with no logo overlay (null last argument), shown in the
        // rounded image view.
        Bitmap bitmap = CodeCreator.createQRCode(content, dp2px(120), dp2px(120), null);
        img_qrCode.setImageBitmap(bitmap);

    }


    private void openShareWindow() {
        CommonShareDialogFragment fragment = new CommonShareDialogFragment();
        fragment.setActionListener(new CommonShareDialogFragment.ActionListener() {
            @Override
            public void onItemClick(String platform) {
                // Created on the first platform choice and reused for later choices.
                if (mMobShareUtil == null) {
                    mMobShareUtil = new MobShareUtil();
                }
                // Shares the file saved by the runnable; path is already set here because
                // openShareWindow only runs after viewSaveToImage.
                mMobShareUtil.execute2(platform, path, null);
            }
        });
        fragment.show(getSupportFragmentManager(), "CommonShareDialogFragment");
    }



    /**
     * 保存图片
     */
    public static void savePhoto(Context context,Bitmap bitmap){
        //系统路径
        String absolutePath = CommonAppConfig.CAMERA_IMAGE_PATH;
        //文件夹路径
        File filePath = new File(absolutePath, "taishihui");
        // Creates the taishihui folder and any missing parent folders under the camera image path.
        if(!filePath.exists()){
            filePath.mkdirs();
        }
        //创建文件名称
        String fileName = System.currentTimeMillis() + ".jpg";
        // The file name is the current epoch time in milliseconds followed by .jpg.
        File file = new File(filePath, fileName);
        try {
            //压缩写入输出流
            //如果要保存png,则中间参数为Bitmap.CompressFormat.PNG
            FileOutputStream foutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting; the whole bitmap is written before
            // the flush and close.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,foutputStream);
            foutputStream.flush();
            foutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        //更新相册
        updatePhotoMedia(file, context);
        ToastUtil.show("保存成功！");

    }

    /**
     * Broadcasts a media-scanner request for the file URI so gallery apps list the new picture.
     */
    private static void updatePhotoMedia(File file,Context context){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri=Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * View --> Bitmap
     */
    private Bitmap loadBitmapFromView(View view){
        // Uses the view's current size; Bitmap.createBitmap throws IllegalArgumentException if
        // either side is zero, so the view must already be laid out.
        int wight = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(wight,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at the origin with its own size before drawing, so it paints
        // from 0,0 on the canvas.
        view.layout(0, 0, wight, height);
        view.draw(canvas);
        return bitmap;
    }
}
