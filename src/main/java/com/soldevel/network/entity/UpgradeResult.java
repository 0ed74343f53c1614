/*
 * Jackson bean for the upgrade check's data: whether an update is allowed, how it is offered, and
 * the new version's text, number, download URL and size. Unknown JSON keys are ignored.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 版本更新检查结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpgradeResult {

    private boolean isAllowUpdate;
    /**
     * 为 2 时不在启动检查中弹出升级
     */
    private int updateMode;
    private String title;
    private String newFeature;
    private int updateStrategy;
    private int versionCode;
    private String versionName;
    private String apkUrl;
    private long fileSize;

    /**
     * Jackson derives the property name isAllowUpdate from this is-prefixed getter and from
     * setIsAllowUpdate, so the JSON key isAllowUpdate maps to the field.
     */
    public boolean isIsAllowUpdate() {
        return isAllowUpdate;
    }

    public void setIsAllowUpdate(boolean isAllowUpdate) {
        this.isAllowUpdate = isAllowUpdate;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        // Only four fields appear here, leaving out the text, the URL and the size.
        return "UpgradeResult{isAllowUpdate=" + isAllowUpdate + ", updateMode=" + updateMode
                + ", versionCode=" + versionCode + ", versionName=" + versionName + "}";
    }
}
