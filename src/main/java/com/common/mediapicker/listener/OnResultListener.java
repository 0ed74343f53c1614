package com.common.mediapicker.listener;

import com.common.mediapicker.bean.AbsMediaFile;

import java.util.List;

/**
 * 选择结果回调
 */
public interface OnResultListener {

    /**
     * @param files    选中的文件
     * @param original 是否勾选原图
     */
    void onResult(List<AbsMediaFile> files, boolean original);
}
