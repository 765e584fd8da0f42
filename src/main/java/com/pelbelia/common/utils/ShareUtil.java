/*
 * Sends one image, web page or video to WeChat through the WeChat open SDK. share builds an API
 * object for the given app id and stops with a toast if WeChat is missing. Otherwise it registers
 * the app, fills a WXMediaMessage for the first non-null of image, page parameters and video
 * parameters, and sends it as a SendMessageToWX request to a chat or the timeline. A static
 * callback slot is kept for callers, but the constructor clears it, so addCallBack has to run
 * after an instance is made.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelbelia.common.R;

/**
 * Shares images, web pages and videos to WeChat.
 */

public class ShareUtil {

    public static ShareCallBack callBack=null;

    public static void addCallBack(ShareCallBack ca){
        callBack=ca;
    }

    private Context context;

    public ShareUtil(Context context) {
        // Clears a callback registered earlier, even one set for another instance, because the
        // field is static.
        callBack = null;
        this.context = context;
    }

    /**
     * Shares the image if given, otherwise the web page, otherwise the video.
     * shareType 1 sends to a chat, any other value to the timeline.
     */

    public void share(String wxAppId,Bitmap shareImg, int shareType, ArrayMap<String,String> shareParams,ArrayMap<String,String> shareVideoParams) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, /*appid=*/wxAppId);
        // Returns before registerApp, so nothing is registered or sent when WeChat is absent.
        if(!api.isWXAppInstalled()){
            ToastUtil.show("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5e94\u7528");
            return;
        }
        api.registerApp(wxAppId);
        // The branches are checked in the order image, page, video, and only the first non-null
        // one is sent; if all three are null nothing is sent.
        if (shareImg != null) {
            WXImageObject imgObj = new WXImageObject(shareImg);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is forced to 150 by 150 pixels whatever the source aspect ratio, so
            // non-square images are stretched.
            Bitmap imgBitmap = Bitmap.createScaledBitmap(shareImg, 150, 150, true);
            msg.thumbData = BitmapUtil.bmpToByteArray(imgBitmap, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (shareType == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            // A fixed transaction tag, unlike the timestamped tags of the other two branches.
            req.transaction = "IMG";
            req.message = msg;
            api.sendReq(req);
        } else if (shareParams != null) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.getString("url","");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareParams.getString("title","");
            msg.description = shareParams.getString("desc","");
            // Page and video shares use the app logo resource as thumbnail, not any supplied
            // bitmap.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            if (shareType == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);


        } else if (shareVideoParams != null) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareVideoParams.getString("videoUrl","");
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = shareVideoParams.getString("videoTitle","");
            msg.description = shareVideoParams.getString("videoDesc","");
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            if (shareType == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            api.sendReq(req);
        }

    }


    /**
     * Appends the current time in milliseconds to the type; for example "video" at time 1234 gives
     * "video1234", and a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

public interface ShareCallBack{
        void onSuccess();
        void onFailture(int code,String msg);
        void onCancel(String msg);
   }
}
