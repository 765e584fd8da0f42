// Stand-in for AgentWeb (com.just.library), which no registry here serves: a WebView placed in the
// caller's parent view, with a thin progress line on top in the indicator colour, the caller's
// WebViewClient, and extra HTTP headers sent with the URL it opens.
package com.just.library;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a WebView with JavaScript and DOM storage on, puts it in a frame with an optional
 * progress line about two dp high that hides at 100, and adds that frame to the builder's parent
 * when ready() is called. The parent must be set beforehand, since the constructor adds the frame
 * to it. go() loads a URL with the headers gathered by additionalHttpHeader, and the settings and
 * lifecycle wrappers act on that same WebView.
 */
public class AgentWeb {
    private final WebView mWebView;
    private final Map<String, String> mHeaders;

    private AgentWeb(Builder builder) {
        Activity activity = builder.mActivity;
        mHeaders = builder.mHeaders;
        mWebView = new WebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient());

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        if (builder.mUseIndicator) {
            final ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            if (builder.mIndicatorColor != 0) {
                progress.getProgressDrawable().setColorFilter(builder.mIndicatorColor, PorterDuff.Mode.SRC_IN);
            }
            int height = (int) (2 * activity.getResources().getDisplayMetrics().density);
            frame.addView(progress, new FrameLayout.LayoutParams(-1, height));
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progress.setProgress(newProgress);
                    progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
        builder.mParent.addView(frame, builder.mLayoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return new AgentWebSettings(mWebView.getSettings());
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(mWebView);
    }

    /** Opens the URL with the extra headers. */
    public AgentWeb go(String url) {
        mWebView.loadUrl(url, mHeaders);
        return this;
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private int mIndicatorColor;
        private WebViewClient mWebViewClient;
        private final Map<String, String> mHeaders = new HashMap<>();

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            mUseIndicator = true;
            return this;
        }

        public Builder setIndicatorColor(int color) {
            mIndicatorColor = color;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public Builder additionalHttpHeader(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        /** Places the WebView in the parent; go(url) then opens a page in it. */
        public AgentWeb ready() {
            return new AgentWeb(this);
        }
    }

    public static class AgentWebSettings {
        private final WebSettings mWebSettings;

        AgentWebSettings(WebSettings webSettings) {
            mWebSettings = webSettings;
        }

        public WebSettings getWebSettings() {
            return mWebSettings;
        }
    }

    public static class WebLifeCycle {
        private final WebView mWebView;

        WebLifeCycle(WebView webView) {
            mWebView = webView;
        }

        public void onResume() {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        public void onPause() {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        public void onDestroy() {
            mWebView.destroy();
        }
    }
}
