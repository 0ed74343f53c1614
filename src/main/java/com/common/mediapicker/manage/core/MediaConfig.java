/*
 * Keeps the picker settings in one object shared by the whole process. The holder class creates it
 * on first use. getCleanInstance resets most fields on that same object and returns it, so callers
 * get defaults. hideTopBar, hideBottomBar and onResultListener keep whatever values they had.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.listener.OnResultListener;

import java.io.Serializable;

public class MediaConfig implements Serializable {
    public String title;
    public boolean showCapture = true;
    public int showMode = 0;
    public boolean filterGif = false;
    public int maxCount = 9;
    public boolean singleType;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public boolean showOrigin = true;
    public boolean showEdit = false;
    public int maxVideoDuration = Integer.MAX_VALUE;
    public int minVideoDuration = 0;

    public OnResultListener onResultListener;

    public static MediaConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MediaConfig() {

    }

    /**
     * Returns the shared object, not a new one, so every earlier reference also sees the reset
     * values.
     */
    public static MediaConfig getCleanInstance() {
        MediaConfig mediaConfig = getInstance();
        mediaConfig.reset();
        return mediaConfig;
    }

    private void reset() {
        title = null;
        showCapture = true;
        showMode = 0;
        /** 过滤GIF图片 */
        filterGif = false;
        maxCount = 9;
        /** 是否图片或者视频只能单选 */
        singleType = false;
        showOrigin = true;
        showEdit = false;
        maxVideoDuration = Integer.MAX_VALUE;
        minVideoDuration = 0;
    }

    /**
     * The JVM initializes this class only when getInstance first reads INSTANCE, which gives lazy,
     * thread-safe creation without locking.
     */
    private static final class InstanceHolder {
        private static final MediaConfig INSTANCE = new MediaConfig();
    }
}
