/*
 * Keeps a weak reference to the most recently resumed Activity and shows the upgrade dialog on it,
 * reading the shared info from DownloadManager. The reference is dropped only when that same
 * Activity is destroyed, so a paused one may still be current. The other lifecycle callbacks are
 * empty.
 */
package com.soldevel.upgrade.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;

import java.lang.ref.WeakReference;

/**
 * 跟踪前台 Activity，在其上弹出升级对话框
 */
public class AppTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so the tracker doesn't keep a destroyed Activity in memory.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    /**
     * @param showLater 是否显示“以后再说”按钮
     */
    public void showDialog(boolean showLater) {
        final Activity activity = current.get();
        // Nothing is shown when there is no live Activity or no stored upgrade info.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UpgradeInfo info = DownloadManager.with(activity).getUpgradeInfo();
        if (info == null) {
            return;
        }
        // Without the later button the dialog can't be cancelled by back or outside taps, which
        // leaves only the update button, and that button starts the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + info.versionName)
                .setMessage(info.title + "\n" + info.newFeature)
                .setCancelable(showLater)
                .setPositiveButton("立即更新", (dialog, which) -> DownloadManager.with(activity).download());
        if (showLater) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so another Activity's destruction leaves current unchanged.
        if (current.get() == activity) {
            current.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
