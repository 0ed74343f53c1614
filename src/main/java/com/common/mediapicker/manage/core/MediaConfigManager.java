/*
 * A process-wide holder, created lazily through a nested class, for the current selection and the
 * original-image flag. The choose page, the preview page and the grid adapter all read and change
 * it. Entries are matched by identity, and onRelease empties both for the next run.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前一次选择的已选文件，选择页与预览页共用
 */
public class MediaConfigManager {

    private final List<AbsMediaFile> selectedList = new ArrayList<>();
    private boolean original;

    public static MediaConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MediaConfigManager() {
    }

    public List<AbsMediaFile> getSelectedList() {
        return selectedList;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isSelected(AbsMediaFile file) {
        return selectedList.contains(file);
    }

    /**
     * 选中或取消选中文件；超过最大数量，或 singleType 时混选图片和视频，则不选中并返回原因，否则返回 null
     */
    public String toggle(AbsMediaFile file, int maxCount, boolean singleType) {
        // Removing first means an already selected file is always deselected, even when the limit
        // has been reached.
        if (selectedList.remove(file)) {
            return null;
        }
        if (selectedList.size() >= maxCount) {
            return "最多只能选择" + maxCount + "个文件";
        }
        // Only the first selected entry is compared: with a picture selected a video is refused,
        // and the reverse.
        if (singleType && !selectedList.isEmpty() && (selectedList.get(0) instanceof VideoFile) != (file instanceof VideoFile)) {
            return "不能同时选择图片和视频";
        }
        selectedList.add(file);
        return null;
    }

    /**
     * 清空已选文件和原图状态
     */
    public void onRelease() {
        selectedList.clear();
        original = false;
    }

    private static final class InstanceHolder {
        private static final MediaConfigManager INSTANCE = new MediaConfigManager();
    }
}
