/*
 * Shows a bottom share panel with three targets and a cancel button, all driven by the map given
 * to the constructor. The mini-program target builds ShareSDK share parameters from the map and
 * shares at once. The two other targets first request a poster image from the server, then share
 * that image through MobShareUtil. A loading dialog covers the poster request, and the panel
 * closes only after the mini-program share call or a successful poster response.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.R;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.mob.ShareData;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;

import java.util.Map;

public class NewShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Must hold xcxId, xcxRoute, title and img for the mini-program share, and productId,
     * roomNumber and isDetails for the poster request; toString is called on each value, so a
     * missing key fails at the click.
     */
    private Map mMap;
    private TextView tv_cancel;
    private LinearLayout ll_xcx;
    private LinearLayout ll_wx;
    private LinearLayout ll_pyq;
    private String sharePoster;

    public NewShareDialog(Context context, Map map) {
        this(context, map, R.style.CommonBottomDialogStyle);
    }

    public NewShareDialog(Context context, Map map, int themeResId) {
        super(context, themeResId);
        this.context = context;

        this.mMap = map;
        // The views are inflated and wired in the constructor, so the dialog is ready to show as
        // soon as it is built.
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_new_share, null);
        Window window = this.getWindow();
        window.setContentView(view);
        ll_xcx = (LinearLayout) view.findViewById(R.id.ll_xcx);
        ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ll_xcx.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == tv_cancel) {
            dismiss();
        } else if (view == ll_xcx) {

            // The WeChat platform is driven directly through ShareSDK here rather than through
            // MobShareUtil, and the panel is dismissed right after share is called, without
            // waiting for its outcome.
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            //小程序原始id
            sp.setWxUserName(mMap.get("xcxId").toString());
            //打开小程序的路径
            sp.setWxPath(mMap.get("xcxRoute").toString());
            sp.setTitle(mMap.get("title").toString());
            sp.setText(mMap.get("title").toString());
            //分享图片地址
            sp.setImageUrl(mMap.get("img").toString());
            //分享连接地址
            sp.setUrl("http://app.example");
            //小程序类型
            sp.setShareType(11);
            platform.share(sp);
            dismiss();
        } else if (view == ll_wx) {
            getPoster(1);
        } else if (view == ll_pyq) {
            getPoster(2);
        }
    }

    /**
     * 1微信2朋友圈
     *
     * @param type
     */
    private void getPoster(final int type) {
        final Dialog loadingDialog = DialogUitl.loadingDialog(context, "请稍后...");
        loadingDialog.show();
        // The three map values are sent as strings; the callback runs later, while the loading
        // dialog is showing.
        CommonHttpUtil.getSharePoster(mMap.get("productId").toString(), mMap.get("roomNumber").toString(), mMap.get("isDetails").toString(), new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                loadingDialog.dismiss();
                if (code == 0) {//成功返回海报地址

                    JSONObject jsonObject = JSON.parseObject(info);
                    sharePoster = jsonObject.getString("img_url");
                    if (sharePoster != null && sharePoster.length() > 0) {

                        // Only type 1 takes the first branch; any other value, 2 included, shares
                        // through the second platform key.
                        if (type == 1) {//微信
                            ShareData data = new ShareData();
                            data.setImgUrl(sharePoster);
                            new MobShareUtil().execute("wx", data, null);
                        } else {
                            ShareData data = new ShareData();
                            data.setImgUrl(sharePoster);
                            new MobShareUtil().execute("wchat", data, null);
                        }
                    }
                    // A code of 0 closes the panel even when img_url is missing or empty, in which
                    // case nothing is shared; a nonzero code shows the server message and leaves
                    // the panel open for another try.
                    NewShareDialog.this.dismiss();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                loadingDialog.dismiss();
                ToastUtil.show("网络链接失败！请重试");
            }
        });
    }
}
