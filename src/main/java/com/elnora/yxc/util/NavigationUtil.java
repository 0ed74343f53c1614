/*
 * Opens a driving route to a destination in one of three map apps by building that app's URI
 * scheme and firing a view intent. It also checks whether a package is installed. Only the address
 * is URI-encoded; lat and lon are inserted as given.
 */
package com.elnora.yxc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

/**
 * 地图导航
 */
public class NavigationUtil {
    /**
     * Package names that can be passed to isAppInstalled before choosing which goTo method to
     * call.
     */
    public static final String TENCENT_PACKAGE = "com.tencent.map";
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * 前往腾讯地图
     *
     * @param context
     * @param lat
     * @param lon
     * @param address
     */
    public static void goToTencentMap(Context context, String lat, String lon, String address) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("qqmap://map/routeplan?type=drive&tocoord=")
                .append(lat).append(",").append(lon).append("&to=").append(Uri.encode(address));
        // No package is set, so any app handling the qqmap scheme may open it. If none does,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString())));
    }

    /**
     * 前往高德地图
     *
     * @param context
     * @param lat
     * @param lon
     * @param address
     */
    public static void goToGaoDeMap(Context context, String lat, String lon, String address) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("androidamap://navi?sourceApplication=amap")
                .append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&keywords=").append(Uri.encode(address))
                .append("&dev=").append(0)
                .append("&style=").append(2);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
        // Pinned to the Gaode package, so startActivity throws ActivityNotFoundException when that
        // app is not installed.
        intent.setPackage(GAODE_PACKAGE);
        context.startActivity(intent);
    }

    /**
     * 前往百度地图
     *
     * @param context
     * @param lat
     * @param lon
     * @param address
     */
    public static void goToBaiduMap(Context context, String lat, String lon, String address) {
        // This intent has no action and no package and resolves only by its baidumap data URI; src
        // carries the caller's own package name.
        Intent intent = new Intent();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("baidumap://map/direction?")
                .append("destination=latlng:")
                .append(lat)
                .append(",")
                .append(lon)
                .append("|name:")
                .append(Uri.encode(address))
                .append("&mode=driving")
                .append("&src=")
                .append(context.getPackageName());
        intent.setData(Uri.parse(stringBuilder.toString()));
        context.startActivity(intent);
    }

    /**
     * 判断某个APP是否已安装
     *
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package with no extra flags and compares names exactly and
        // case-sensitively, so the cost grows with the number of installed apps.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
