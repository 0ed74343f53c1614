/*
 * Fluent builder that opens the media choose screen. create wraps an Activity, each setter writes
 * one field into the object from MediaConfig.getInstance() and returns the same builder for
 * chaining, and start launches MediaChooseActivity. Call the setters before start, because the
 * launch Intent carries no extras and the values are held only in that config object.
 */
package com.common.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.listener.OnResultListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.ui.activity.MediaChooseActivity;

/**
 * 图片或视频选择器 builder
 */
public class MediaPicker implements IRequestBuilder {

    /**
     * Not a private copy but the object MediaConfig.getInstance() returns, so every setter's value
     * lives there rather than in the builder.
     */
    private final MediaConfig mConfig;

    public MediaPicker setTitle(String title) {
        mConfig.title = title;
        return this;
    }

    /**
     * 是否显示拍照按钮
     */
    public MediaPicker enableCapture(boolean showCapture) {
        mConfig.showCapture = showCapture;
        return this;
    }

    public MediaPicker setShowMode(int showMode) {
        mConfig.showMode = showMode;
        return this;
    }

    /**
     * 隐藏顶部分包栏
     */
    public MediaPicker hideTopBar(boolean hideTopBar) {
        mConfig.hideTopBar = hideTopBar;
        return this;
    }

    /**
     * 隐藏底部预览栏
     */
    public MediaPicker hideBottomBar(boolean hideBottomBar) {
        mConfig.hideBottomBar = hideBottomBar;
        return this;
    }

    public MediaPicker setMaxCount(int maxCount) {
        mConfig.maxCount = maxCount;
        return this;
    }

    public MediaPicker setSingleType(boolean singleType) {
        mConfig.singleType = singleType;
        return this;
    }

    public MediaPicker setOnResultListener(OnResultListener onResultListener) {
        mConfig.onResultListener = onResultListener;
        return this;
    }

    /**
     * 是否显示原图按钮
     */
    public MediaPicker setShowOrigin(boolean showOrigin) {
        mConfig.showOrigin = showOrigin;
        return this;
    }

    /**
     * 是否显示编辑按钮
     */
    public MediaPicker showEdit(boolean showEdit) {
        mConfig.showEdit = showEdit;
        return this;
    }

    public MediaPicker setMinVideoDuration(int minDuration) {
        mConfig.minVideoDuration = minDuration;
        return this;
    }

    public MediaPicker setMaxVideoDuration(int maxDuration) {
        mConfig.maxVideoDuration = maxDuration;
        return this;
    }

    /**
     * Launching context used by both start variants to build the Intent and to launch, so a result
     * for a request code comes back to this Activity's onActivityResult.
     */
    private Activity mAct;

    private MediaPicker(Activity act) {
        mAct = act;
        mConfig = MediaConfig.getInstance();
    }

    public static MediaPicker create(Activity act) {
        return new MediaPicker(act);
    }

    @Override
    public void start(int reqCode) {
        // onRelease on the config manager runs before the Intent is built, in both start variants;
        // the MediaConfig fields set through this builder are not touched here.
        MediaConfigManager.getInstance().onRelease();
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        mAct.startActivityForResult(intent, reqCode);
    }

    @Override
    public void start() {
        MediaConfigManager.getInstance().onRelease();
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        mAct.startActivity(intent);
    }

}
