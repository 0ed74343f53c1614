/*
 * Static readers for the package name, the OS release, the device model and brand, and the
 * manifest version from PackageManager, with 0 or an empty string as fallbacks.
 */
package com.soldevel.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用及设备信息
 */
public class Utils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 系统版本号，如 15
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 清单中的 versionCode，读取失败时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 清单中的 versionName，读取失败时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also gives the empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns null when the package can't be found, which both version getters turn into their
     * fallback.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
