/*
 * Like HttpCallback, but info arrives as one string, and the callback can ask HttpClient to show a
 * dialog until the answer or an error arrives.
 */
package com.pelbelia.common.http;

import android.app.Dialog;

/**
 * The answer of a server call with its info as one JSON text (the only item when info holds one).
 * Called on the main thread.
 */
public abstract class HttpCallback2 {

    public abstract void onSuccess(int code, String msg, String info);

    public void onError() {
    }

    /**
     * true: the dialog of createLoadingDialog() shows while the call runs.
     */
    public boolean showLoadingDialog() {
        return false;
    }

    public Dialog createLoadingDialog() {
        return null;
    }
}
