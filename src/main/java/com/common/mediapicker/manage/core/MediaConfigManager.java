package com.common.mediapicker.manage.core;

import com.common.mediapicker.bean.AbsMediaFile;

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
