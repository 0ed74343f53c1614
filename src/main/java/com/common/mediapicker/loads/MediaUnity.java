/*
 * Helpers that decide which loaded media files the picker can show and group them into folders.
 * The extension checks compare a lower-cased file extension against fixed video and image lists.
 * getNewValidMediaFiles drops entries whose file is missing, whose picture MIME type is excluded,
 * or whose video fails the extension or duration test. wrapFolderMap merges a batch into a folder
 * map keyed by folder id, adding aggregate folders chosen by show type plus one folder per source
 * directory. Each call appends to the folders already present, so one map can be fed batch by
 * batch.
 */
package com.common.mediapicker.loads;

import android.app.Activity;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体库常用工具
 */
public class MediaUnity {

    private static final String ALL_MEDIA_FOLDER = "ALL_MEDIA";
    private static final String ALL_VIDEO_FOLDER = "ALL_VIDEO";
    private static final String ALL_IMAGE_FOLDER = "ALL_IMAGE";

    //全部允许的视频type列表
    public static final String[] VIDEO_EXT_ARR = new String[]{
            "mpg", "mp4", "mpeg", "mov", "avi", "wmv", "mkv", "rmvb", "mts", "flv", "rm", "amv"
    };

    public static final String[] IMG_EXT_ARR = new String[]{
            "png", "jpeg", "jpg", "bmp", "gif", "webp", "heif", "heic"
    };

    /**
     * Matching ignores case: an extension of "JPG" is lower-cased to "jpg" and found. An empty or
     * null extension returns false without scanning the list.
     */
    public static boolean isImageType(String filePath) {
        String fileType = FunctionUtil.getFileExtension(filePath);
        if (!TextUtils.isEmpty(fileType)) {
            fileType = fileType.toLowerCase();
            for (String s : IMG_EXT_ARR) {
                if (TextUtils.equals(s, fileType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as isImageType, applied to VIDEO_EXT_ARR; a VideoFile with a .3gp extension
     * therefore fails here and is dropped by getNewValidMediaFiles.
     */
    public static boolean isVideoType(String filePath) {
        String fileType = FunctionUtil.getFileExtension(filePath);
        if (!TextUtils.isEmpty(fileType)) {
            fileType = fileType.toLowerCase();
            for (String s : VIDEO_EXT_ARR) {
                if (TextUtils.equals(s, fileType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 找出部分能被识别的图片和视频类型的类文件
     */
    public static List<AbsMediaFile> getNewValidMediaFiles(List<AbsMediaFile> sourceList, MediaConfig config) {
        // A new list is returned in every case, empty when the helper reports sourceList empty, so
        // callers never get sourceList itself back.
        List<AbsMediaFile> result = new ArrayList<>();
        if (FunctionUtil.isCollectionEmpty(sourceList)) {
            return result;
        }
        //检查视频的时长
        boolean filterVideoDuration = config != null && (config.showMode == 1 || config.showMode == 2)
                && !(config.minVideoDuration == 0 && config.maxVideoDuration == Integer.MAX_VALUE);
        // filterVideoDuration is on only for show modes 1 and 2 with a non-default range: min 0
        // with max Integer.MAX_VALUE already admits every non-negative duration, so that pair
        // skips the check, and a null config skips it too.
        for (AbsMediaFile mediaFile : sourceList) {
            String path = mediaFile.getPath();
            // An empty path or a path that no longer exists on disk drops the entry before any
            // type check.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                boolean isValid = true;
                if (mediaFile instanceof PictureFile) {
                    String mimeType = ((PictureFile) mediaFile).getMime();
                    // Pictures are judged by MIME type only: "image/webp" ends with "webp" and is
                    // dropped, while a .webp path with an empty MIME type is kept.
                    if (!TextUtils.isEmpty(mimeType) && (mimeType.endsWith("webp") || mimeType.endsWith("video/mpeg"))) {
                        //按mime过滤掉webp及video/mpeg类型
                        isValid = false;
                    } else {
                        isValid = true;
                    }
                } else if (mediaFile instanceof VideoFile) {
                    // Videos must also carry an extension from VIDEO_EXT_ARR; the duration
                    // bounds are inclusive, so with min 3000 and max 60000 a duration of 60000
                    // passes.
                    isValid = isVideoType(path);
                    if (isValid && filterVideoDuration) {
                        isValid = ((VideoFile) mediaFile).getDuration() >= config.minVideoDuration
                                && ((VideoFile) mediaFile).getDuration() <= config.maxVideoDuration;
                    }
                }
                // An entry that is neither PictureFile nor VideoFile keeps isValid true and is
                // kept whenever its path exists.
                if (isValid) {
                    result.add(mediaFile);
                }
            }
        }
        return result;
    }

    /**
     * 根据加载到的数据及展示格式显示相应的文件夹列表
     */
    public static ConcurrentHashMap<String, MediaFolder> wrapFolderMap(Activity ctx, ConcurrentHashMap<String, MediaFolder> folderMap,
                                                                       List<AbsMediaFile> sources, int showType) {
        // A null map or an empty batch returns the map unchanged; otherwise this same map instance
        // is changed in place and returned.
        if (folderMap == null || FunctionUtil.isCollectionEmpty(sources)) {
            return folderMap;
        }
        String folderId;
        String folderName;
        // 1：图片和视频，2：只显示视频，其余：只显示图片；封面类型 4097 图片，4098 视频
        if (showType == 1) {
            // With show type 1 the all-media folder gets the whole batch and the all-video folder
            // only the VideoFile entries; a batch of 3 pictures and 2 videos adds 5 and 2, and a
            // batch with no videos leaves all-video untouched.
            List<AbsMediaFile> videos = new ArrayList<>();
            for (AbsMediaFile mediaFile : sources) {
                if (mediaFile instanceof VideoFile) {
                    videos.add(mediaFile);
                }
            }
            //当前为全部资源时，全部媒体需要支持全部多媒体、全部视频
            MediaFolder allMedia = folderMap.get(ALL_MEDIA_FOLDER);
            if (allMedia == null) {
                // The first file of the first batch becomes the cover; later batches append
                // without changing it. Ranks 101 and 100 put the aggregates above the
                // per-directory folders, which get 0.
                AbsMediaFile cover = sources.get(0);
                folderName = ctx.getResources().getString(R.string.mp_image_and_video);
                allMedia = new MediaFolder(ALL_MEDIA_FOLDER, folderName, cover.getPath(), sources);
                allMedia.setRank(101);
                int coverType = cover instanceof VideoFile ? 4098 : 4097;
                allMedia.setCoverType(coverType);
                folderMap.put(ALL_MEDIA_FOLDER, allMedia);
            } else {
                // Appends are not deduplicated, so passing the same batch twice lists its files
                // twice.
                if (allMedia.getMediaFileList() == null) {
                    allMedia.setMediaFileList(new ArrayList<>(sources));
                } else {
                    allMedia.getMediaFileList().addAll(sources);
                }
            }

            //专门添加一个只显示视频的列表
            if (!FunctionUtil.isCollectionEmpty(videos)) {
                MediaFolder allVideos = folderMap.get(ALL_VIDEO_FOLDER);
                if (allVideos == null) {
                    AbsMediaFile cover = videos.get(0);
                    folderName = ctx.getResources().getString(R.string.mp_all_videos);
                    allVideos = new MediaFolder(ALL_VIDEO_FOLDER, folderName, cover.getPath(), videos);
                    allVideos.setRank(100);
                    allVideos.setCoverType(4098);
                    folderMap.put(ALL_VIDEO_FOLDER, allVideos);
                } else {
                    if (allVideos.getMediaFileList() == null) {
                        allVideos.setMediaFileList(new ArrayList<>(videos));
                    } else {
                        allVideos.getMediaFileList().addAll(videos);
                    }
                }
            }

        } else if (showType == 2) {
            // In show type 2 no class filtering happens: every source goes into the all-video
            // folder, and the cover type is 4098 whatever the first file is.
            if (!FunctionUtil.isCollectionEmpty(sources)) {
                //只需全部视频
                MediaFolder allVideos = folderMap.get(ALL_VIDEO_FOLDER);
                if (allVideos == null) {
                    AbsMediaFile cover = sources.get(0);
                    folderName = ctx.getResources().getString(R.string.mp_all_videos);
                    allVideos = new MediaFolder(ALL_VIDEO_FOLDER, folderName, cover.getPath(), sources);
                    allVideos.setRank(100);
                    allVideos.setCoverType(4098);
                    folderMap.put(ALL_VIDEO_FOLDER, allVideos);
                } else {
                    if (allVideos.getMediaFileList() == null) {
                        allVideos.setMediaFileList(new ArrayList<>(sources));
                    } else {
                        allVideos.getMediaFileList().addAll(sources);
                    }
                }
            }
        } else {
            // 默认使用Image类型
            if (!FunctionUtil.isCollectionEmpty(sources)) {
                //只需全部图片
                MediaFolder allImages = folderMap.get(ALL_IMAGE_FOLDER);
                // Any show type other than 1 or 2, such as 0, ends here and puts every source into
                // the all-image folder with cover type 4097.
                if (allImages == null) {
                    AbsMediaFile cover = sources.get(0);
                    folderName = ctx.getResources().getString(R.string.mp_all_images);
                    allImages = new MediaFolder(ALL_IMAGE_FOLDER, folderName, cover.getPath(), sources);
                    allImages.setRank(100);
                    allImages.setCoverType(4097);
                    folderMap.put(ALL_IMAGE_FOLDER, allImages);
                } else {
                    if (allImages.getMediaFileList() == null) {
                        allImages.setMediaFileList(new ArrayList<>(sources));
                    } else {
                        allImages.getMediaFileList().addAll(sources);
                    }
                }
            }
        }

        // After the aggregates, each source is also added to the folder for its own directory,
        // keyed by folder id; a file lacking an id or a name appears only in the aggregate
        // folders.
        for (AbsMediaFile source : sources) {
            folderId = source.getFolderId();
            folderName = source.getFolderName();
            if (!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderName)) {
                MediaFolder folder = folderMap.get(folderId);
                if (folder == null) {
                    // A new directory folder takes this first source's path as its cover and rank
                    // 0. Its cover type is 4097 for PictureFile and 4098 for any other class,
                    // whereas the all-media folder picks 4098 only for VideoFile.
                    folder = new MediaFolder(folderId, folderName, source.getPath(), new ArrayList<>());
                    int coverType = source instanceof PictureFile ? 4097 : 4098;
                    folder.setCoverType(coverType);
                    folder.setRank(0);
                    folder.getMediaFileList().add(source);
                    folderMap.put(folderId, folder);
                } else {
                    if (folder.getMediaFileList() == null) {
                        folder.setMediaFileList(new ArrayList<>());
                    }
                    folder.getMediaFileList().add(source);
                }
            }
        }
        return folderMap;
    }

}
