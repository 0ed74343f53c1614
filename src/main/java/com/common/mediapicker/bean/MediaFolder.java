/*
 * Groups the media files of one folder with a cover path, a sort rank and a cover type. The list
 * it holds is the one the grid shows when this folder is picked.
 */
package com.common.mediapicker.bean;

import java.util.List;

/**
 * 媒体文件夹
 */
public class MediaFolder {

    private String folderId;
    private String folderName;
    private String folderCover;
    /**
     * 排序权重，越大越靠前
     */
    private int rank;
    /**
     * 封面类型：4097 图片，4098 视频
     */
    private int coverType;
    private List<AbsMediaFile> mediaFileList;

    /**
     * rank and coverType stay 0 until their setters are called.
     */
    public MediaFolder(String folderId, String folderName, String folderCover, List<AbsMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up in the folder.
     */
    public List<AbsMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(List<AbsMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }
}
