/*
 * Creates the single AppTracker and registers it for Activity callbacks; getAppTracker returns
 * null until init runs.
 */
package com.soldevel.upgrade;

import android.app.Application;

import com.soldevel.upgrade.util.AppTracker;

/**
 * 升级库入口：在 Application 中初始化，跟踪前台 Activity
 */
public class UpgradeManager {

    private static AppTracker appTracker;

    public static void init(Application application) {
        appTracker = new AppTracker();
        application.registerActivityLifecycleCallbacks(appTracker);
    }

    public static AppTracker getAppTracker() {
        return appTracker;
    }
}
