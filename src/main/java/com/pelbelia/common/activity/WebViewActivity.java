/*
 * Opens a page in a WebView screen. The static forward methods pack the address and an optional
 * title into the Intent, and main() reads them back, wires progress, title and back navigation,
 * then loads the page. Goods detail links are handed to another screen instead of being loaded.
 */
package com.pelbelia.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;

/**
 * Shows a web page, with the page's own title or the one given.
 */
public class WebViewActivity extends AbsActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Opens the page with the login (uid and token) added to its query.
     */
    public static void forward(Context context, String url) {
        CommonAppConfig appConfig = CommonAppConfig.getInstance();
        if (appConfig.isLogin()) {
            // Assumes the address already has a query. When logged in, a news address plus id 7
            // becomes "...id=7&uid=...&token=..."; otherwise it is left unchanged.
            url += "&uid=" + appConfig.getUid() + "&token=" + appConfig.getToken();
        }
        forward4(context, url, null);
    }

    /**
     * Opens the page as given.
     */
    public static void forward2(Context context, String url) {
        forward4(context, url, null);
    }

    public static void forward4(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting a screen from a non-Activity context needs a new task, or the platform refuses.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void main() {
        final String title = getIntent().getStringExtra("title");
        // A null title leaves the text empty until onReceivedTitle fills in the page's own.
        setTitle(title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mall page's goods link opens the goods page, as the cart page's links do.
                if (!url.contains("m=PreferredShop&a=detail")) {
                    // False lets the WebView load every other link itself.
                    return false;
                }
                // The product id is everything after the last "=", so "...a=detail&id=42" gives
                // "42".
                startActivity(new Intent("com.taishihui.tsh.live.goods.details").putExtra("productId", url.substring(url.lastIndexOf("=") + 1)));
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible below 100 and hides once loading completes.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed in wins; the page's title is used only when none was given.
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity tears down its views.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
