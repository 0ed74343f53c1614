/*
 * Holds the pending upgrade in a static field so every instance from with() sees it, and hands the
 * APK download to the system download service.
 */
package com.soldevel.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 保存升级信息，并通过系统 DownloadManager 下载安装包
 */
public class DownloadManager {

    /**
     * 当前的升级信息，进程内共用
     */
    private static UpgradeInfo upgradeInfo;

    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager with(Context context) {
        return new DownloadManager(context);
    }

    /**
     * Writes the shared static field; download and AppTracker read it later through fresh
     * instances.
     */
    public DownloadManager setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
        return this;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * 下载 apkUrl，返回系统下载任务 id
     */
    public long download() {
        // upgradeInfo must be set first. The file lands in the app's external Downloads folder as
        // package-version.apk, e.g. com.elnora.yxc-2.1.0.apk, and the notification stays after
        // completion.
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(upgradeInfo.apkUrl));
        request.setTitle(upgradeInfo.title);
        request.setDescription(upgradeInfo.versionName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "-" + upgradeInfo.versionName + ".apk");
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
