// Stand-in for XUpdate (com.xuexiang.xupdate), which no registry here serves: fetches the update
// URL with okhttp, hands the text to the caller's IUpdateParser, and when the entity says there is
// an update, asks the user whether to get it (getting it opens the download URL in the browser,
// which fetches and installs the APK). A forced update can't be put off; an ignorable one can be
// skipped for good. With no update, or when the check fails, a toast says so.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XUpdate {
    private static final String PREFS = "xupdate";
    private static final String KEY_IGNORED = "ignored_version";

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private IUpdateParser mParser;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        public void update() {
            final Handler main = new Handler(Looper.getMainLooper());
            // Fetches with its own new OkHttpClient. XUpdate itself fetches through the http
            // service it is given when it is set up.
            new OkHttpClient().newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> toast("检查更新失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String text = response.body() != null ? response.body().string() : "";
                    UpdateEntity entity;
                    try {
                        entity = response.isSuccessful() ? mParser.parseJson(text) : null;
                    } catch (Exception e) {
                        entity = null;
                    }
                    final UpdateEntity result = entity;
                    main.post(() -> onChecked(result));
                }
            });
        }

        private void onChecked(UpdateEntity entity) {
            if (entity == null) {
                toast("检查更新失败");
                return;
            }
            final SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!entity.isHasUpdate()
                    || (entity.isIgnorable() && !entity.isForce()
                    && prefs.getInt(KEY_IGNORED, -1) == entity.getVersionCode())) {
                toast("已是最新版本");
                return;
            }
            final String url = entity.getDownloadUrl();
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                    .setTitle("发现新版本 " + (entity.getVersionName() == null ? "" : entity.getVersionName()))
                    .setMessage(entity.getUpdateContent())
                    .setCancelable(!entity.isForce())
                    .setPositiveButton("立即更新", (d, which) -> {
                        if (!TextUtils.isEmpty(url)) {
                            // Hands the download link to the browser. XUpdate itself downloads the
                            // APK in the app, shows the progress, and then starts the install.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
            if (!entity.isForce()) {
                dialog.setNegativeButton("以后再说", null);
                if (entity.isIgnorable()) {
                    final int versionCode = entity.getVersionCode();
                    dialog.setNeutralButton("忽略此版本",
                            (d, which) -> prefs.edit().putInt(KEY_IGNORED, versionCode).apply());
                }
            }
            dialog.show();
        }

        private void toast(String text) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
