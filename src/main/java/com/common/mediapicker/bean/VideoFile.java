/*
 * A video file that also keeps its duration in milliseconds; the choose page creates captured
 * videos with 0.
 */
package com.common.mediapicker.bean;

/**
 * 视频文件
 */
public class VideoFile extends AbsMediaFile {

    /**
     * 时长，毫秒
     */
    private long duration;

    public VideoFile(String path, String folderId, String folderName, long duration) {
        super(path, folderId, folderName);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
