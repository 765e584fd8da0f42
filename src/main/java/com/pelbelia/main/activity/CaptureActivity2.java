/*
 * Extends the zxing library's CaptureActivity to make the status bar transparent before the
 * scanner screen is created. Its two static launchers start it for a result with
 * REQUEST_CODE_SCAN, each passing a ZxingConfig. The first hides the album button. The second
 * shows the album button and can attach a shop id.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class CaptureActivity2 extends CaptureActivity {
    /**
     * Callers compare this code in onActivityResult to recognise the scan result.
     */
    public static final int REQUEST_CODE_SCAN = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window flags are in place before the base class sets
        // up its screen.
        setStatusBar();
        super.onCreate(savedInstanceState);
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // isStatusBarWhite returns true here, so this branch runs unless a subclass overrides
            // it; the other branch also sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            if (isStatusBarWhite()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void forward(Activity context) {
        Intent intent = new Intent(context, CaptureActivity2.class);
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setShowAlbum(false);
        intent.putExtra("zxingConfig", zxingConfig);
        context.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
    public static void forward2(Activity context,String mShopUid) {
        Intent intent = new Intent(context, CaptureActivity2.class);
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setShowAlbum(true);//显示相册
        intent.putExtra("zxingConfig", zxingConfig);
        // The "ShopScan" extra is added only for a non-empty id, so readers of the result must
        // handle it being absent.
        if (!TextUtils.isEmpty(mShopUid)){
            intent.putExtra("ShopScan",mShopUid);
        }
        context.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    /**
     * Subclasses can override this to get the light status bar flags.
     */
    protected boolean isStatusBarWhite() {
        return true;
    }

}
