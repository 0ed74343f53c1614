/*
 * Keeps the preview settings in one object shared by the process, with the same holder pattern as
 * the picker settings. getCleanInstance resets only the display flags, maxCount and singleType.
 * The file list, positions, durations, bar flags, launchedByCapture and listener carry over from
 * the last caller, so the caller must set them after taking a clean instance.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnResultListener;

import java.io.Serializable;
import java.util.List;

public class MediaPreviewConfig implements Serializable {
    public List<AbsMediaFile> displayFileList;
    public int pageFrom;
    public int showType;
    public int anchorPosition;
    public boolean showOriginal;
    public boolean showEdit = false;
    public boolean enableGesture = true;
    public boolean showCountOnSendBtn = true;
    public int maxCount;
    public boolean singleType;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public int maxVideoDuration;
    public int minVideoDuration;
    public boolean launchedByCapture;

    public OnResultListener onResultListener;

    public static MediaPreviewConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MediaPreviewConfig() {

    }

    /**
     * The returned object is the same one getInstance gives, now partly reset.
     */
    public static MediaPreviewConfig getCleanInstance() {
        MediaPreviewConfig mediaConfig = getInstance();
        mediaConfig.reset();
        return mediaConfig;
    }

    private void reset() {
        // showOriginal starts as false when the object is created but becomes true after any
        // reset, so getInstance before the first reset reports false.
        showOriginal = true;
        /** 是否展示预览的编辑按钮 */
        showEdit = false;
        /** 是否启用手势 */
        enableGesture = true;
        /** 是否在确定按钮上展示所选数量 */
        showCountOnSendBtn = true;
        maxCount = 9;
        /** 是否图片或者视频只能单选 */
        singleType = false;
    }

    /**
     * The instance is built on first access through JVM class initialization, so creation is lazy
     * and thread-safe.
     */
    private static final class InstanceHolder {
        private static final MediaPreviewConfig INSTANCE = new MediaPreviewConfig();
    }
}
