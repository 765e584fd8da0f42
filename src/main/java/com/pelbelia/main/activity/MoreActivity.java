/*
 * Settings screen that lists seven entries in a RecyclerView and routes each tap by the entry's
 * numeric id. The entries cover logout, blacklist, real-name authentication, about, update check,
 * cache clearing, and opening the share-image screen after a storage permission request. It
 * registers with EventBus in main() and unregisters in onDestroy(), finishing itself whenever a
 * LoginInvalidEvent arrives, including the one its own logout posts. Cache clearing waits on a
 * Handler that onDestroy() drains, and the version check hands the config URL to XUpdate with a
 * custom parser.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xuexiang.xupdate.XUpdate;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.update.CustomUpdateParser;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.GlideCatchUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.VersionUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SettingAdapter;
import com.pelbelia.main.bean.SettingBean;
import com.pelbelia.main.utils.Encript;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的设置界面
 */

public class MoreActivity extends AbsActivity implements OnItemClickListener<SettingBean> {

    private RecyclerView mRecyclerView;
    private SettingAdapter mAdapter;
    /**
     * Created lazily by clearCache and cleared in onDestroy, so the delayed refresh cannot run
     * after the screen is gone.
     */
    private Handler mHandler;
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Opens ShareImgActivity; built on the first QR entry tap and reused afterwards.
     */
    private Runnable mStartRunnable;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MoreActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    /**
     * Public with a View argument so it can serve as a click handler; any id other than the three
     * buttons is ignored.
     */
    public void moreClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_shop) {
            UpHotListActivity.forward(mContext);
        } else if (id == R.id.btn_invite) {
            WebViewActivity.forward(mContext, HtmlConfig.MAKE_MONEY);
        } else if (id == R.id.btn_setting) {
            SettingActivity.forward(mContext);
        }
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // Registered before the list is built; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<SettingBean> list = null;
        // Each entry's first argument is the id that onItemClick switches on: 52 QR, 20 auth, 21
        // about, 16 update, 18 cache, 19 blacklist and 22 exit.
        int isAd = CommonAppConfig.getInstance().getUserBean().getIsAd();
        if (isAd == 1) {
            list = Arrays.asList(
                    new SettingBean(52, WordUtil.getString(R.string.setting_ewm)),
                    new SettingBean(20, WordUtil.getString(R.string.setting_auth)),
                    new SettingBean(21, WordUtil.getString(R.string.setting_about_us)),
                    new SettingBean(16, WordUtil.getString(R.string.setting_check_update)),
                    new SettingBean(18, WordUtil.getString(R.string.setting_clear_cache_2)),
                    new SettingBean(19, WordUtil.getString(R.string.setting_black)),
                    new SettingBean(22, WordUtil.getString(R.string.setting_exit))
            );
        } else {
            list = Arrays.asList(
                    new SettingBean(52, WordUtil.getString(R.string.setting_ewm)),
                    new SettingBean(20, WordUtil.getString(R.string.setting_auth)),
                    new SettingBean(21, WordUtil.getString(R.string.setting_about_us)),
                    new SettingBean(16, WordUtil.getString(R.string.setting_check_update)),
                    new SettingBean(18, WordUtil.getString(R.string.setting_clear_cache_2)),
                    new SettingBean(19, WordUtil.getString(R.string.setting_black)),
                    new SettingBean(22, WordUtil.getString(R.string.setting_exit))
            );
        }


        mProcessResultUtil = new ProcessResultUtil(this);
        // The adapter receives the version name and the current cache size once here; clearCache
        // updates the cache text later.
        mAdapter = new SettingAdapter(mContext, list, VersionUtil.getVersionName(), getCacheSize());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalidEvent(LoginInvalidEvent e) {
        finish();
    }

    private void checkVersion() {
        // XUpdate fetches this config endpoint, and CustomUpdateParser turns the response into
        // update information.
        String url = CommonAppConfig.HOST + "/api/public/?service=Home.getConfig";
        XUpdate.newBuild(mContext)
                .updateUrl(url)
                .updateParser(new CustomUpdateParser())
                .update();

    }

    private void logout() {
        // Posted first, on the main thread, so MAIN-mode subscribers such as this activity finish
        // right away; the stored login_user value and the push alias are removed after that.
        EventBus.getDefault().post(new LoginInvalidEvent());
        SpUtil.getInstance().removeValue("login_user");
        ImPushUtil.getInstance().deleteAlias();
        finish();
    }

    private String getCacheSize() {
        return GlideCatchUtil.getInstance().getCacheSize();
    }

    /**
     * position is the adapter row of the cache entry, and only that row is redrawn when the delay
     * ends.
     */
    private void clearCache(final int position) {
        final Dialog dialog = DialogUitl.loadingDialog(mContext, getString(R.string.setting_clear_cache_ing));
        dialog.show();
        GlideCatchUtil.getInstance().clearImageAllCache();
        //清除gif缓存
        File file = new File(CommonAppConfig.GIF_PATH);
        if (file.exists()) {
            if (file.length() > 0) {
                file.delete();
            }
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // After a fixed 2000 ms the loading dialog closes, the cache size is read again and only
        // the tapped row is redrawn.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mAdapter != null) {
                    mAdapter.setCacheString(getCacheSize());
                    mAdapter.notifyItemChanged(position);
                }
                ToastUtil.show(R.string.setting_clear_cache);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Drops a pending cache refresh so it cannot touch the dialog or adapter after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Cancels any request tagged getConfig that is still running.
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }

    @Override
    public void onItemClick(SettingBean bean, int position) {
        if (bean.getId() == 22) {
            logout();
        } else if (bean.getId() == 19) {
            BlackListActivity.forward(mContext);
        } else if (bean.getId() == 20) {
            AuthRealActivity.forward(mContext);
        } else if (bean.getId() == 21) {
            AboutUsActivity.forward(mContext);
        } else if (bean.getId() == 16) {
            checkVersion();
        } else if (bean.getId() == 18) {
            // Passes the tapped row so the cache text can be updated in place.
            clearCache(position);
        } else if (bean.getId() == 52) {
            //开启广告二维码
            checkPromession();
        }
    }

    @Override
    public void onItemLongClick(SettingBean bean, int position) {

    }

    private void forwardHtml(String url) {
        WebViewActivity.forward(mContext, url);
    }

    private void forwardHtml2(String url) {
        WebViewActivity.forward2(mContext, url);
    }

    /**
     * MD5 of the stored login_user value with a fixed suffix appended; getSign2 does the same with
     * the stored uid.
     */
    public String getSign() {
        String userInfo = SpUtil.getInstance().getStringValue("login_user") + "SIGN_SALT_PLACEHOLDER";
        String base = Encript.md5(userInfo);
        return base;
    }

    public String getSign2() {
        String userInfo = SpUtil.getInstance().getStringValue("uid") + "SIGN_SALT_PLACEHOLDER";
        String base = Encript.md5(userInfo);
        return base;
    }

    /**
     * Hands ProcessResultUtil the read and write external storage permissions together with
     * mStartRunnable, which opens ShareImgActivity.
     */
    private void checkPromession() {
        if (mStartRunnable == null) {
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MoreActivity.this, ShareImgActivity.class);
                    startActivity(intent);


                }
            };
        }
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, mStartRunnable);
    }
}
