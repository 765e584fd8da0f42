/*
 * Runs a task only after the app holds a set of runtime permissions. Granted permissions, or an
 * API below 23, run the task at once. Otherwise a headless ProcessFragment asks for them, and its
 * onRequestPermissionsResult runs the stored task only if every permission was granted. A denial
 * shows a toast and drops the task.
 */
package com.pelbelia.common.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions through a headless fragment and runs the task once all are
 * granted.
 */
public class ProcessResultUtil {

    private FragmentActivity mActivity;
    private ProcessFragment mFragment;

    public ProcessResultUtil(FragmentActivity activity) {
        mActivity = activity;
        mFragment = new ProcessFragment();
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "ProcessResultUtil").commitAllowingStateLoss();
    }

    public void requestPermissions(String[] permissions, Runnable runnable) {
        boolean granted = true;
        // The check stops at the first missing permission. An empty array counts as granted and
        // runs the task directly.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // Below Android M, permissions are granted at install time, so the task runs without a
        // request.
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // The fragment added in the constructor must be attached before requestPermissions, so
        // pending transactions are flushed first.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        // Only one task is held. A second request before the answer arrives replaces the first
        // task.
        mFragment.mRunnable = runnable;
        mFragment.requestPermissions(permissions, 0);
    }

    public void release() {
        if (mFragment != null) {
            mFragment.mRunnable = null;
        }
        mActivity = null;
    }

    /**
     * Headless fragment that receives the permission answer and runs the stored task.
     */
    public static class ProcessFragment extends Fragment {

        Runnable mRunnable;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int result : grantResults) {
                // A single denied permission shows a toast and returns without running the task.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show("权限被拒绝");
                    return;
                }
            }
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
