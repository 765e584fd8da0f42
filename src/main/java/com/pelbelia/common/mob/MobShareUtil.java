/*
 * Both entry points end in share. execute first loads the picture by URL through ImgLoader and
 * shares it in that callback, while execute2 decodes a local file synchronously on the calling
 * thread.
 */
package com.pelbelia.common.mob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.ShareUtil;
import com.pelbelia.common.utils.ToastUtil;

/**
 * Shares a picture to WeChat ("wx", a chat) or Moments ("wchat") through ShareUtil and the
 * WeChat SDK. The app id is the system property "pelbelia.wxAppId".
 */
public class MobShareUtil {

    /**
     * Read once when the class loads; later changes to the property are not seen.
     */
    private static final String WX_APP_ID = System.getProperty("pelbelia.wxAppId", "");

    /**
     * Shares the picture at data's URL; the listener is not used.
     */
    public void execute(final String platform, ShareData data, Object listener) {
        ImgLoader.displayBitmap(CommonAppContext.sInstance, data.getImgUrl(), new ImgLoader.BitmapCallback() {
            @Override
            public void callback(Bitmap bitmap) {
                share(platform, bitmap);
            }
        });
    }

    /**
     * Shares the picture file at imagePath; the listener is not used.
     */
    public void execute2(String platform, String imagePath, Object listener) {
        // A null path, or a file that can't be decoded, gives a null bitmap, which share reports
        // with a toast.
        share(platform, imagePath == null ? null : BitmapFactory.decodeFile(imagePath));
    }

    private void share(String platform, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.show("图片加载失败");
            return;
        }
        // "wx" passes 1 to ShareUtil; any other platform text passes 2.
        new ShareUtil(CommonAppContext.sInstance).share(WX_APP_ID, bitmap, "wx".equals(platform) ? 1 : 2, null, null);
    }
}
