/*
 * A picture file that also keeps its MIME type, as read from the media store or set for a capture.
 */
package com.common.mediapicker.bean;

/**
 * 图片文件
 */
public class PictureFile extends AbsMediaFile {

    private String mime;

    public PictureFile(String path, String folderId, String folderName, String mime) {
        super(path, folderId, folderName);
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}
