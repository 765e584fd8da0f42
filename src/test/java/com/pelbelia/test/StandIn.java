package com.pelbelia.test;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.http.MainHttpUtil;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the stand-in server (stubs/server) on 127.0.0.1 with HOST pointed at it.
 */
public final class StandIn {

    private static standin.StandInServer sServer;

    private StandIn() {
    }

    /**
     * Starts the server once, reloads its seed, points HOST at it and logs out.
     */
    public static standin.StandInServer start() {
        try {
            if (sServer == null) {
                sServer = new standin.StandInServer(0, new File("stubs/server"));
                sServer.start();
            }
            sServer.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CommonAppConfig.HOST = sServer.getUrl();
        CommonAppConfig.getInstance().clearLoginInfo();
        return sServer;
    }

    /**
     * Logs the seed user in and loads the user record; returns the uid.
     */
    public static String login() {
        JSONObject user = records("users").get(0);
        CommonAppConfig.getInstance().setLoginInfo(user.getString("id"), user.getString("token"), true);
        SpUtil.getInstance().setStringValue("login_user", user.getString("user_login"));
        MainHttpUtil.getBaseInfo(null);
        idle();
        return user.getString("id");
    }

    /**
     * Waits for every pending server call and runs what they post to the main thread.
     */
    public static void idle() {
        Dispatcher dispatcher = HttpClient.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("server calls still pending");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Points HOST at a closed port on this machine, so the app's calls can't reach a server.
     */
    public static void unreachable() throws java.io.IOException {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        CommonAppConfig.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
    }

    public static List<JSONObject> records(String table) {
        return sServer.records(table);
    }

    public static String add(String table, String json) {
        return sServer.add(table, JSON.parseObject(json));
    }

    /**
     * Sets the json's fields on the stored record of that table with that id.
     */
    public static void set(String table, String id, String json) {
        sServer.set(table, id, JSON.parseObject(json));
    }

    public static String code(String phone) {
        return sServer.code(phone);
    }

    /**
     * Lets third-party payment succeed, for this test only (start() makes it unpaid again).
     */
    public static void allowPayments() {
        sServer.allowPayments(true);
    }
}
