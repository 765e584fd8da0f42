/*
 * Shows the shopping cart web page in an AgentWeb view, using a URL that carries the current uid
 * and an MD5 sign. Three kinds of page navigation are caught and turned into native screens:
 * checkout, shop and product detail. All other links load in place. The activity forwards resume,
 * pause and destroy to the web view's lifecycle.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.library.AgentWeb;
import com.just.library.AgentWebConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.utils.AndroidBug5497Workaround;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.StatusBarUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.live.LiveShopActivity;
import com.pelbelia.main.utils.Encript;

/**
 * 购物车
 */

public class ShopCarActivity extends AbsActivity{

    private ImageView img_back;
    private RelativeLayout rl_top;

    private LinearLayout ll_web;

    private String url;
    public AgentWeb agentWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void main() {
        AndroidBug5497Workaround.assistActivity((Activity) mContext);
        StatusBarUtil.setStatusBarDarkTheme((Activity) mContext,false);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The top bar height is 25dp plus the status bar height, so the bar covers the status bar
        // area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtil.dp2px(25) + StatusBarUtil.getStatusBarHeight(mContext));
        rl_top.setLayoutParams(layoutParams);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ll_web = (LinearLayout) findViewById(R.id.ll_web);
        //清除缓存
        AgentWebConfig.clearDiskCache(mContext);
        // The sign is computed from the uid kept in SpUtil, while the uid parameter comes from
        // CommonAppConfig.
        url = HtmlConfig.SHOPPING_CAR.concat("&uid=").concat(CommonAppConfig.getInstance().getUid()).concat("&sign=").concat(getSign());
        agentWeb = AgentWeb.with((Activity) mContext)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()
                .setIndicatorColor((mContext.getResources().getColor(com.pelbelia.common.R.color.color_d1)))// 进度条颜色
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        //购物车结算
                        if (url.contains("m=PreferredShop&a=cartPayment")) {
                            // Checkout opens in a separate WebViewActivity with the full URL.
                            WebViewActivity.forward2(mContext,url);
                            return true;
                        }
                        //店铺
                        if (url.contains("m=PreferredShop&a=shopStore")) {
                            // The shop id is whatever follows the last '='. For example,
                            // "…&a=shopStore&id=42" gives "42".
                            String shopId = url.substring(url.lastIndexOf("=") + 1);
                            Intent intent = new Intent(mContext, LiveShopActivity.class);
                            intent.putExtra("roomId", shopId);
                            mContext.startActivity(intent);
                            return true;
                        }
                        //跳转商品详情
                        if (url.contains("m=PreferredShop&a=detail")) {
                            String shopId = url.substring(url.lastIndexOf("=") + 1, url.length());
                            Intent intent = new Intent();
                            // Opens product detail through an implicit intent action, with the id
                            // after the last '=' passed as productId.
                            intent.setAction("com.taishihui.tsh.live.goods.details");
                            intent.putExtra("productId", shopId);
                            mContext.startActivity(intent);
                            return true;

                        }
                        return super.shouldOverrideUrlLoading(view, request);

                    }


                })
                .additionalHttpHeader("Referer",CommonAppConfig.HOST)
                .createAgentWeb()
                .ready()
                .go(url);
        // Lets media in the page play without a user tap.
        agentWeb.getAgentWebSettings().getWebSettings().setMediaPlaybackRequiresUserGesture(false);
    }


    // 获得sign
    private String getSign() {
        // MD5 of the stored uid followed by a fixed salt string.
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    @Override
    public void onResume() {
        // 管理webView生命周期
        super.onResume();
        // Lifecycle calls go to the web view after the activity's own callback, except in
        // onDestroy, where the web view is torn down first.
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        agentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }



}
