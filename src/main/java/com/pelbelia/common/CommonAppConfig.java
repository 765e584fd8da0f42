/*
 * Keeps the app's session state in one shared instance. Uid, token, user and server config are
 * read from SpUtil preferences on first use and written back when set, so they survive a restart.
 * The province lives only in memory, and the rest of the location is passed to AppTypeConfig. The
 * instance is bound to the current CommonAppContext, and its static paths read that context when
 * the class loads.
 */
package com.pelbelia.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.VersionUtil;

import java.io.File;

/**
 * The server address, the login (uid and token, kept in SpUtil), the logged-in user, the
 * server's config and the province of the last location.
 */
public class CommonAppConfig {

    /**
     * The server; the system property "pelbelia.host" points it elsewhere.
     */
    public static String HOST = System.getProperty("pelbelia.host", "http://127.0.0.1:8765");
    /**
     * Copied from HOST when the class loads, so setting HOST afterwards leaves SHOP_HOST on the
     * old server.
     */
    public static String SHOP_HOST = HOST;
    /**
     * Computed when the class loads, so CommonAppContext.sInstance must already be set or class
     * loading fails; CommonAppContext.onCreate assigns it before calling getInstance.
     */
    public static final String CAMERA_IMAGE_PATH = new File(CommonAppContext.sInstance.getFilesDir(), "camera").getAbsolutePath();
    public static final String GIF_PATH = new File(CommonAppContext.sInstance.getCacheDir(), "gif").getAbsolutePath();

    private static CommonAppConfig sInstance;

    private CommonAppContext mApp;
    private String mUid;
    private String mToken;
    private UserBean mUserBean;
    private ConfigBean mConfig;
    private String mProvince;

    private CommonAppConfig() {
        mApp = CommonAppContext.sInstance;
    }

    /**
     * One config per Application: a new Application (a new process, or a new test) starts from
     * what its preferences hold.
     */
    public static CommonAppConfig getInstance() {
        // A config bound to an older Application is replaced, so its cached login, user, config
        // and province are dropped and re-read from preferences; the province has no stored copy
        // and comes back null.
        if (sInstance == null || sInstance.mApp != CommonAppContext.sInstance) {
            synchronized (CommonAppConfig.class) {
                if (sInstance == null || sInstance.mApp != CommonAppContext.sInstance) {
                    sInstance = new CommonAppConfig();
                }
            }
        }
        return sInstance;
    }

    public String getUid() {
        // Only an empty value is refreshed from preferences, so after setLoginInfo with save false
        // the in-memory uid wins; if that uid was null or empty, the stored one comes back.
        if (TextUtils.isEmpty(mUid)) {
            mUid = SpUtil.getInstance().getStringValue("uid");
        }
        return mUid;
    }

    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = SpUtil.getInstance().getStringValue("token");
        }
        return mToken;
    }

    public boolean isLogin() {
        // Both must be non-empty; a stored uid with no token counts as logged out.
        return !TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getToken());
    }

    /**
     * Keeps the login; with save set it also survives a restart.
     */
    public void setLoginInfo(String uid, String token, boolean save) {
        mUid = uid;
        mToken = token;
        if (save) {
            SpUtil.getInstance().setStringValue("uid", uid);
            SpUtil.getInstance().setStringValue("token", token);
        }
    }

    /**
     * Forgets the login and the user.
     */
    public void clearLoginInfo() {
        mUid = null;
        mToken = null;
        mUserBean = null;
        // The stored copies go too, so getUid and getToken cannot refill the fields from
        // preferences.
        SpUtil.getInstance().removeValue("uid", "token", "userInfo");
    }

    public UserBean getUserBean() {
        if (mUserBean == null) {
            String userInfo = SpUtil.getInstance().getStringValue("userInfo");
            if (!TextUtils.isEmpty(userInfo)) {
                // The parsed bean is cached, so the stored text is read only once until
                // setUserBean or clearLoginInfo replaces the field.
                mUserBean = JSON.parseObject(userInfo, UserBean.class);
            }
        }
        return mUserBean;
    }

    public void setUserBean(UserBean bean) {
        mUserBean = bean;
        SpUtil.getInstance().setStringValue("userInfo", JSON.toJSONString(bean));
    }

    /**
     * The server's config; until it has answered, the last one kept, or one that names the
     * installed version as the newest.
     */
    public ConfigBean getConfig() {
        if (mConfig == null) {
            String config = SpUtil.getInstance().getStringValue("config");
            if (!TextUtils.isEmpty(config)) {
                mConfig = JSON.parseObject(config, ConfigBean.class);
            } else {
                // The fallback is not kept in mConfig, so every call builds a new one until
                // setConfig runs or a stored config exists; changes made to it are lost.
                ConfigBean bean = new ConfigBean();
                bean.setVersionCode(VersionUtil.getVersion());
                return bean;
            }
        }
        return mConfig;
    }

    /**
     * Takes the config from the info[0] JSON text of Home.getConfig, also for the next start.
     */
    public void setConfig(String configString) {
        mConfig = JSON.parseObject(configString, ConfigBean.class);
        // The raw text is stored rather than the parsed bean, so keys that ConfigBean lacks are
        // still in the saved copy.
        SpUtil.getInstance().setStringValue("config", configString);
    }

    public String getVersion() {
        return VersionUtil.getVersionName();
    }

    /**
     * Keeps the location: the province here, the rest in AppTypeConfig, where the screens read
     * city, district, lng and lat.
     */
    public void setLocationInfo(double lng, double lat, String province, String city, String district) {
        // The province is not saved, so it is null after a restart until the next location
        // arrives.
        mProvince = province;
        // Coordinates are stored as text; lng 116.4 becomes "116.4", which getLng hands back
        // unchanged.
        AppTypeConfig.writeLng(String.valueOf(lng));
        AppTypeConfig.writeLat(String.valueOf(lat));
        AppTypeConfig.writeCity(city);
        AppTypeConfig.writeDistrict(district);
    }

    public String getLng() {
        return AppTypeConfig.getLng();
    }

    public String getLat() {
        return AppTypeConfig.getLat();
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return AppTypeConfig.getCity();
    }

    public String getDistrict() {
        return AppTypeConfig.getDistrict();
    }
}
