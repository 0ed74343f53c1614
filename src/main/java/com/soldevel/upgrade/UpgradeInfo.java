/*
 * Plain holder for one upgrade's text, version, APK address and size.
 */
package com.soldevel.upgrade;

/**
 * 升级信息
 */
public class UpgradeInfo {
    public String title;
    public String newFeature;
    /**
     * 更新策略
     */
    public int upgradeType;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public long fileSize;
}
