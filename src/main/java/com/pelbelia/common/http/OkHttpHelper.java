/*
 * Unlike HttpClient, it adds no uid or token, reads no "data" envelope and sets no tag, so its
 * calls can't be cancelled by tag. It borrows HttpClient's OkHttpClient for the same timeouts and
 * pool. Every failure arrives as onError with the request that was sent, and every success as the
 * raw body text, both on the main thread.
 */
package com.pelbelia.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to a full URL and hands the answer's text to the callback on the main thread.
 */
public class OkHttpHelper {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void postAsyn(Context context, String url, Map<String, String> params, final ResultCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // params must not be null; entries with null values are left out of the form.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                IOException error = null;
                // The body is read here, off the main thread. A non-2xx status becomes an
                // IOException naming the code, such as "HTTP 404", and the response is always
                // closed.
                try {
                    if (response.isSuccessful()) {
                        text = response.body().string();
                    } else {
                        error = new IOException("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String answer = text;
                final IOException failure = error;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(request, failure);
                        } else {
                            callback.onResponse(answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * postAsyn only produces String results; onError's request is the one that was sent.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
