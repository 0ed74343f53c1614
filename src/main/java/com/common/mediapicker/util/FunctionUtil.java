/*
 * Helpers for the picker, chiefly thumbnail loading. Each display method wraps its decoding in an
 * Observable and hands it to display. display shows a placeholder, runs the decode on an IO
 * thread, and sets the result on the main thread only while the ImageView's tag still holds the
 * same source.
 */
package com.common.mediapicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.Collection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 选择器常用方法
 */
public class FunctionUtil {

    /**
     * 缩略图的最大边长，像素
     */
    private static final int THUMB_SIZE = 360;

    /**
     * 文件扩展名，不含点；没有时返回空串
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: a.tar.gz gives gz, and a name ending in a dot gives an empty
        // string.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 文件的 Uri，API 24 及以上为 FileProvider 的 content Uri
     */
    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .mediapicker.fileprovider, which has to match
            // a provider declared in the manifest.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".mediapicker.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 在后台解码本地图片的缩略图后显示
     */
    public static void displayImage(Context context, final String path, ImageView imageView, int placeholderRes, int errorRes) {
        display(imageView, path, Observable.fromCallable(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so the sample size is chosen before any pixels
            // are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // A file that cannot be decoded yields null, which RxJava's fromCallable turns into an
            // error, so the error image shows.
            return BitmapFactory.decodeFile(path, options);
        }), placeholderRes, errorRes);
    }

    /**
     * 在后台取本地视频的一帧后显示
     */
    public static void displayLocalVideo(final Context context, final Uri uri, ImageView imageView, int placeholderRes, int errorRes) {
        display(imageView, uri, Observable.fromCallable(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                // With no argument, getFrameAtTime picks a frame the retriever itself chooses;
                // release runs even when reading fails.
                return retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
        }), placeholderRes, errorRes);
    }

    /**
     * 先显示占位图；取不到图片时显示错误图。以 tag 记下来源，复用的 ImageView 只显示最后请求的图片
     */
    private static void display(final ImageView imageView, final Object source, Observable<Bitmap> loader, int placeholderRes, final int errorRes) {
        // The tag is set before loading starts, because both callbacks compare against it.
        imageView.setTag(source);
        imageView.setImageResource(placeholderRes);
        loader.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // A recycled ImageView may by now be tagged with another source; a late result
                    // for the old one is dropped.
                    if (source.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                    if (source.equals(imageView.getTag())) {
                        imageView.setImageResource(errorRes);
                    }
                });
    }

    private static int sampleSize(int width, int height) {
        int sampleSize = 1;
        // Doubles while both halved sides stay at least 360: 4000 by 3000 gives 8, about 500 by
        // 375, and 600 by 600 gives 1.
        while (width / (sampleSize * 2) >= THUMB_SIZE && height / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
