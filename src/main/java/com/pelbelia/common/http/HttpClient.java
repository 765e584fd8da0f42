/*
 * Every request takes the same path. post or upload builds a form or multipart body with the
 * logged-in uid and token, and enqueue sends it, tagged, on OkHttp's dispatcher threads. The
 * response's "data" object is parsed off the main thread and then posted through mHandler to an
 * Answer, which shapes info for the caller: HttpCallback gets an array of item texts and
 * HttpCallback2 gets one text. A call cancelled by its tag reaches no callback at all.
 */
package com.pelbelia.common.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends each server call as service=Module.action with its arguments (and uid/token when logged in) to
 * CommonAppConfig.HOST + "/api/public/", and hands the answer {"data":{"code","msg","info"}} to the
 * callback on the main thread.
 */
public class HttpClient {

    /**
     * Created on first use; getInstance is synchronized, so two threads can't build two clients.
     */
    private static HttpClient sInstance;
    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper; every success and failure callback is delivered through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        // One client serves the whole app, so all calls share its dispatcher, which cancel
        // searches, and its connection pool. A call that outlasts these timeouts fails and ends in
        // onError.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * @param params name, value, name, value... (a null value is left out)
     */
    public void post(String service, String tag, final HttpCallback callback, Object... params) {
        FormBody.Builder body = new FormBody.Builder();
        addParams(body, params);
        enqueue(service, tag, body.build(), answer(callback));
    }

    public void post(String service, String tag, final HttpCallback2 callback, Object... params) {
        FormBody.Builder body = new FormBody.Builder();
        addParams(body, params);
        // The dialog exists only when the callback asks for one and also builds it. It is shown
        // before the call is queued and dismissed on either outcome below.
        final Dialog dialog = callback != null && callback.showLoadingDialog() ? callback.createLoadingDialog() : null;
        if (dialog != null) {
            dialog.show();
        }
        enqueue(service, tag, body.build(), new Answer() {
            @Override
            public void onAnswer(int code, String msg, Object info) {
                // A cancelled call reaches neither onAnswer nor onError, so a dialog shown for it
                // stays up until the caller dismisses it.
                dismiss(dialog);
                if (callback != null) {
                    callback.onSuccess(code, msg, toText(info));
                }
            }

            @Override
            public void onError() {
                dismiss(dialog);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Sends the file as the multipart part "file", with the other arguments as form parts.
     */
    public void upload(String service, String tag, File file, final HttpCallback callback, Object... params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // Pairs are read as name then value. A trailing name without a value is ignored, so ("a",
        // 1, "b") sends only a=1, and a null value skips its pair.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                body.addFormDataPart(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        // Unlike addParams, this adds uid and token whenever a uid is set, even if params already
        // carried a uid.
        String uid = CommonAppConfig.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            body.addFormDataPart("uid", uid);
            body.addFormDataPart("token", String.valueOf(CommonAppConfig.getInstance().getToken()));
        }
        enqueue(service, tag, body.build(), answer(callback));
    }

    /**
     * tag must not be null, since equals is called on it. Queued and running calls are both
     * cancelled, and their callbacks in enqueue then see isCanceled and stay silent.
     */
    public void cancel(String tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static void addParams(FormBody.Builder body, Object[] params) {
        // Marks whether the caller named uid, even with a null value. In that case neither uid nor
        // token is added, so ("uid", null) sends no uid at all.
        boolean hasUid = false;
        for (int i = 0; i + 1 < params.length; i += 2) {
            hasUid |= "uid".equals(params[i]);
            if (params[i + 1] != null) {
                body.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        String uid = CommonAppConfig.getInstance().getUid();
        if (!hasUid && !TextUtils.isEmpty(uid)) {
            body.add("uid", uid);
            body.add("token", String.valueOf(CommonAppConfig.getInstance().getToken()));
        }
    }

    /**
     * Hands the answer's info to the callback as an array of item texts.
     */
    private static Answer answer(final HttpCallback callback) {
        return new Answer() {
            @Override
            public void onAnswer(int code, String msg, Object info) {
                if (callback != null) {
                    callback.onSuccess(code, msg, toArray(info));
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        };
    }

    private void enqueue(String service, String tag, RequestBody body, final Answer answer) {
        // The service name is appended to the query as given, with no encoding here; the tag is
        // what cancel matches on.
        Request request = new Request.Builder()
                .url(CommonAppConfig.HOST + "/api/public/?service=" + service)
                .tag(tag)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling a call makes OkHttp fail it, so this check keeps
                        // cancellations out of onError.
                        if (!call.isCanceled()) {
                            answer.onError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                JSONObject data = null;
                try {
                    // A non-2xx status, an unreadable body or an answer without a "data" object
                    // all leave data null and end in onError. The body is read here, off the main
                    // thread, and the response is always closed.
                    if (response.isSuccessful()) {
                        data = JSON.parseObject(response.body().string()).getJSONObject("data");
                    }
                } catch (Exception e) {
                    data = null;
                } finally {
                    response.close();
                }
                final JSONObject result = data;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because cancel may run after parsing
                        // but before this runnable.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (result == null) {
                            answer.onError();
                        } else {
                            // getIntValue yields 0 when code is missing, and msg may be null. info
                            // is passed raw for the Answer to shape.
                            answer.onAnswer(result.getIntValue("code"), result.getString("msg"), result.get("info"));
                        }
                    }
                });
            }
        });
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Missing info gives an empty array, a lone value gives one item, and an array gives one text
     * per element: [{"a":1},"x"] becomes {"a":1} and x.
     */
    private static String[] toArray(Object info) {
        if (info == null) {
            return new String[0];
        }
        if (!(info instanceof JSONArray)) {
            return new String[]{itemText(info)};
        }
        JSONArray array = (JSONArray) info;
        String[] items = new String[array.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemText(array.get(i));
        }
        return items;
    }

    private static String toText(Object info) {
        // Only a one-element array is unwrapped. An empty or longer array is serialized whole, so
        // [] stays "[]" and [{"id":1}] becomes {"id":1}.
        if (info instanceof JSONArray && ((JSONArray) info).size() == 1) {
            info = ((JSONArray) info).get(0);
        }
        return itemText(info);
    }

    private static String itemText(Object info) {
        // Strings pass through without JSON quotes, null becomes an empty text, and anything else
        // is serialized by fastjson.
        if (info == null) {
            return "";
        }
        if (info instanceof String) {
            return (String) info;
        }
        return JSON.toJSONString(info);
    }

    private interface Answer {
        void onAnswer(int code, String msg, Object info);

        void onError();
    }
}
