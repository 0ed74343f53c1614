/*
 * Fluent builder for the media preview screen. create wraps an Activity and binds the builder to
 * the object from MediaPreviewConfig.getInstance(). Each setter stores one option there, such as
 * bar visibility, video duration bounds, anchor position, display list or selection limits, and
 * returns the builder. start opens MediaPreviewActivity with or without a request code. The Intent
 * carries no extras, so every option has to be set before start is called.
 */
package com.common.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

/**
 * 多媒体预览器 builder
 */
public class MediaPreview implements IRequestBuilder {

    /**
     * Holds the instance from MediaPreviewConfig.getInstance(); setters write straight into it, so
     * there is no build step and nothing is checked or applied at start.
     */
    private MediaPreviewConfig mConfig;
    private Activity mAct;

    /**
     * 隐藏顶部栏
     */
    public MediaPreview hideTopBar(boolean hideTopBar) {
        mConfig.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 隐藏底部栏
     */
    public MediaPreview hideBottomBar(boolean hideBottomBar) {
        mConfig.hideBottomBar = hideBottomBar;
        return this;
    }

    /**
     * 允许最长时间的视频
     */
    public MediaPreview maxVideoDuration(int maxVideoDuration) {
        mConfig.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /**
     * 允许最短时间的视频
     */
    public MediaPreview minVideoDuration(int minVideoDuration) {
        mConfig.minVideoDuration = minVideoDuration;
        return this;
    }

    /**
     * 锚点位置
     */
    public MediaPreview anchorPosition(int anchorPosition) {
        mConfig.anchorPosition = anchorPosition;
        return this;
    }

    /**
     * 指定显示模式
     */
    public MediaPreview showType(int showType) {
        mConfig.showType = showType;
        return this;
    }

    /**
     * 是否显示编辑按钮
     */
    public MediaPreview showEdit(boolean showEdit) {
        mConfig.showEdit = showEdit;
        return this;
    }

    /**
     * 是否显示原图按钮
     */
    public MediaPreview showOriginal(boolean showOriginal) {
        mConfig.showOriginal = showOriginal;
        return this;
    }

    /**
     * 是否启用手势
     */
    public MediaPreview enableGesture(boolean enableGesture) {
        mConfig.enableGesture = enableGesture;
        return this;
    }

    /**
     * @param maxCount 最多允许选择的媒体文件数量。
     */
    public MediaPreview maxCount(int maxCount) {
        // Stored without any range check, so zero or negative values reach the config as given.
        mConfig.maxCount = maxCount;
        return this;
    }

    public MediaPreview showCountOnSendBtn(boolean showCountOnSendBtn) {
        mConfig.showCountOnSendBtn = showCountOnSendBtn;
        return this;
    }

    public MediaPreview setDisplayList(List<AbsMediaFile> displayFileList) {
        // The list reference is stored as given, not copied, so later changes the caller makes to
        // that list are visible through the config object.
        mConfig.displayFileList = displayFileList;
        return this;
    }

    public MediaPreview pageFrom(int pageFrom) {
        mConfig.pageFrom = pageFrom;
        return this;
    }

    /**
     * 当前一次性选择文件是单一的类型，即要么全选图片，要么全选视频
     */
    public MediaPreview setSingleType(boolean singleType) {
        mConfig.singleType = singleType;
        return this;
    }

    public MediaPreview launchedByCapture(boolean launchedByCapture) {
        mConfig.launchedByCapture = launchedByCapture;
        return this;
    }

    private MediaPreview(Activity act) {
        mAct = act;
        mConfig = MediaPreviewConfig.getInstance();
    }

    public static MediaPreview create(Activity act) {
        return new MediaPreview(act);
    }

    @Override
    public void start(int reqCode) {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        // Unlike MediaPicker.start, neither start variant here calls a manager onRelease before
        // the launch.
        mAct.startActivityForResult(intent, reqCode);
    }

    @Override
    public void start() {
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        mAct.startActivity(intent);
    }
}
