/*
 * Receives a parsed server answer: subclasses must handle success, and onError is an optional hook
 * that does nothing by default.
 */
package com.pelbelia.common.http;

/**
 * The answer of a server call: {"data":{"code":..,"msg":..,"info":[..]}}, each info item as JSON text.
 * Called on the main thread.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(int code, String msg, String[] info);

    /**
     * No connection, an HTTP error or an answer that can't be read.
     */
    public void onError() {
    }
}
