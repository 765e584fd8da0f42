/*
 * Becomes the process's Application and prepares the shared state before any screen starts, then
 * listens on the default EventBus for login invalidation.
 */
package com.pelbelia.common;

import android.app.Application;

import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.http.CommonHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The Application: sets up what the screens read before they open.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    /**
     * The frames of the loading animation.
     */
    public static int[] LoadingImgId = {R.drawable.loading_1, R.drawable.loading_2,
            R.drawable.loading_3, R.drawable.loading_4};

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because CommonAppConfig's static paths and getInstance read sInstance.
        sInstance = this;
        AppTypeConfig.init(this);
        DistrictDB.init(this);
        CommonAppConfig.getInstance();
        EventBus.getDefault().register(this);
        // Runs last, once preferences, district data and the config holder exist; null is passed
        // as the callback.
        CommonHttpUtil.getConfig(null);
    }

    /**
     * A logout: the login kept in CommonAppConfig goes with it.
     */
    @Subscribe
    public void onLoginInvalidEvent(LoginInvalidEvent e) {
        CommonAppConfig.getInstance().clearLoginInfo();
    }
}
