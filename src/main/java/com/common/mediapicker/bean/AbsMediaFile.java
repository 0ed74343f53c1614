/*
 * Holds a media file's path and its folder id and name, fixed at construction. It is Serializable
 * so lists of it can travel in a result Intent, and it is compared by identity because equals is
 * not overridden.
 */
package com.common.mediapicker.bean;

import java.io.Serializable;

/**
 * 媒体文件
 */
public abstract class AbsMediaFile implements Serializable {

    private String path;
    private String folderId;
    private String folderName;

    public AbsMediaFile(String path, String folderId, String folderName) {
        this.path = path;
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
