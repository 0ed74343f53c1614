/*
 * Shows the device's pictures and videos grouped by folder and lets the user pick them into the
 * shared selection in MediaConfigManager. After storage read permission is granted, folders load
 * on an IO thread and the top-ranked folder is shown. Each tap goes to toggle, followed by a
 * refresh of the buttons and the grid. Preview and camera capture run as sub-activities whose
 * results return through onActivityResult. Every delivery goes through finishWithResult, and the
 * overridden finish clears the shared selection.
 */
package com.common.mediapicker.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.business.builder.MediaPreview;
import com.common.mediapicker.listener.OnResultListener;
import com.common.mediapicker.loads.MediaUnity;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.ui.adapter.FolderListAdapter;
import com.common.mediapicker.ui.adapter.MediaGridAdapter;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片或视频选择页：按文件夹展示设备中的媒体文件，选中后确定返回
 */
public class MediaChooseActivity extends Activity implements MediaGridAdapter.OnItemClickListener {

    /**
     * 结果 Intent 中的已选文件（ArrayList<AbsMediaFile>）
     */
    public static final String EXTRA_RESULT = "media_result";
    /**
     * 结果 Intent 中是否勾选原图
     */
    public static final String EXTRA_ORIGINAL = "media_original";

    /**
     * Request codes that route permission and activity results to the right branch.
     */
    private static final int REQ_PERMISSION = 1001;
    private static final int REQ_CAPTURE = 1002;
    private static final int REQ_PREVIEW = 1003;

    /**
     * Read from MediaConfig in onCreate; all later callbacks use this instance.
     */
    private MediaConfig mConfig;
    private final MediaConfigManager mManager = MediaConfigManager.getInstance();
    private MediaGridAdapter mGridAdapter;
    private FolderListAdapter mFolderAdapter;
    private RecyclerView mFolderView;
    private TextView mFolderText;
    private TextView mPreviewView;
    private TextView mConfirmView;
    /**
     * Set when a capture starts, so onActivityResult can find the file the camera wrote.
     */
    private File mCaptureFile;
    /**
     * Kept so onDestroy can dispose the load, which stops the main-thread callback after the page
     * is gone.
     */
    private Disposable mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_media_choose);
        mConfig = MediaConfig.getInstance();

        findViewById(R.id.topBar).setVisibility(mConfig.hideTopBar ? View.GONE : View.VISIBLE);
        findViewById(R.id.bottomBar).setVisibility(mConfig.hideBottomBar ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(mConfig.title);
        findViewById(R.id.tvCancel).setOnClickListener(v -> finish());
        mFolderText = findViewById(R.id.tvFolder);
        mFolderView = findViewById(R.id.rvFolder);
        mFolderView.setLayoutManager(new LinearLayoutManager(this));
        // The folder list is a panel that a tap on the folder title toggles between shown and
        // gone.
        mFolderText.setOnClickListener(v -> mFolderView.setVisibility(mFolderView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        RecyclerView mediaView = findViewById(R.id.rvMedia);
        // Four columns; with showCapture set, the first cell is the capture cell.
        mediaView.setLayoutManager(new GridLayoutManager(this, 4));
        mGridAdapter = new MediaGridAdapter(this, mConfig.showCapture, this);
        mediaView.setAdapter(mGridAdapter);

        CheckBox originalView = findViewById(R.id.cbOriginal);
        originalView.setVisibility(mConfig.showOrigin ? View.VISIBLE : View.INVISIBLE);
        // Starts from the shared flag, which finishWithResult reads when it delivers.
        originalView.setChecked(mManager.isOriginal());
        originalView.setOnCheckedChangeListener((buttonView, isChecked) -> mManager.setOriginal(isChecked));
        mPreviewView = findViewById(R.id.tvPreview);
        mPreviewView.setOnClickListener(v -> openPreview());
        mConfirmView = findViewById(R.id.tvConfirm);
        // Confirm passes the live shared list; finishWithResult copies it before finish clears it.
        mConfirmView.setOnClickListener(v -> deliver(mManager.getSelectedList()));
        // Runs before any media is loaded, so the buttons start disabled when nothing is selected.
        refreshSelection();

        // Without the permission, loading waits for onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_PERMISSION) {
            return;
        }
        // An empty grantResults array, which an interrupted request can produce, counts as a
        // refusal and closes the page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            // This finish also clears the shared selection through the override below.
            finish();
        }
    }

    /**
     * 在后台读取媒体库，按文件夹分组后回到主线程展示
     */
    private void loadMedia() {
        // queryFolders runs on an IO thread and showFolders on the main thread. Errors are only
        // printed, which leaves the grid empty.
        mLoading = Observable.fromCallable(this::queryFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFolders, Throwable::printStackTrace);
    }

    /**
     * Runs off the main thread. showMode 0 reads only pictures, 2 reads only videos, and any other
     * value reads both; each query returns newest first by date added.
     */
    private List<MediaFolder> queryFolders() {
        List<AbsMediaFile> sources = new ArrayList<>();
        if (mConfig.showMode != 2) {
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor, which query may return, adds nothing.
                while (cursor != null && cursor.moveToNext()) {
                    // Columns are read by position in the projection's order: path, bucket id,
                    // bucket name, MIME type.
                    sources.add(new PictureFile(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                }
            }
        }
        if (mConfig.showMode != 0) {
            try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DURATION},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    sources.add(new VideoFile(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
                }
            }
        }
        // The raw list goes through MediaUnity.getNewValidMediaFiles with the config, then
        // wrapFolderMap groups the result into a map of folders; only the map's values are used
        // here.
        List<AbsMediaFile> validFiles = MediaUnity.getNewValidMediaFiles(sources, mConfig);
        ConcurrentHashMap<String, MediaFolder> folderMap = MediaUnity.wrapFolderMap(this, new ConcurrentHashMap<>(), validFiles, mConfig.showMode);
        // For example, folders B, C and A with ranks 2, 0 and 2 come out of the sort below as A,
        // B, C.
        List<MediaFolder> folders = new ArrayList<>(folderMap.values());
        // 按 rank 从高到低，同 rank 按名称
        Collections.sort(folders, (a, b) -> a.getRank() != b.getRank() ? b.getRank() - a.getRank() : a.getFolderName().compareTo(b.getFolderName()));
        return folders;
    }

    /**
     * Replaces the folder adapter on each load. Picking a folder marks it, hides the panel and
     * shows that folder's files. With no folders, the grid keeps its empty list and the folder
     * title stays unset.
     */
    private void showFolders(final List<MediaFolder> folders) {
        mFolderAdapter = new FolderListAdapter(this, folders);
        mFolderAdapter.setOnFolderChangeListener((view, mediaFolder, position) -> {
            mFolderAdapter.setSelectedPosition(position);
            mFolderView.setVisibility(View.GONE);
            showFolder(mediaFolder);
        });
        mFolderView.setAdapter(mFolderAdapter);
        if (!folders.isEmpty()) {
            mFolderAdapter.setSelectedPosition(0);
            showFolder(folders.get(0));
        }
    }

    private void showFolder(MediaFolder folder) {
        mFolderText.setText(folder.getFolderName());
        mGridAdapter.setMediaFileList(folder.getMediaFileList());
    }

    @Override
    public void onMediaClick(AbsMediaFile mediaFile) {
        // On refusal, the reason shows as a toast and the selection is unchanged; the grid is
        // refreshed either way.
        String refused = mManager.toggle(mediaFile, mConfig.maxCount, mConfig.singleType);
        if (refused != null) {
            Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
        }
        refreshSelection();
    }

    /**
     * Rebinds every grid cell so that selection numbers follow removals; with maxCount 9 and 3
     * files selected, the confirm label carries 3/9.
     */
    private void refreshSelection() {
        int count = mManager.getSelectedList().size();
        mPreviewView.setEnabled(count > 0);
        mConfirmView.setEnabled(count > 0);
        mConfirmView.setText(count > 0 ? "确定(" + count + "/" + mConfig.maxCount + ")" : "确定");
        mGridAdapter.notifyDataSetChanged();
    }

    private void openPreview() {
        // 预览页的结果回到本页，由本页回调
        MediaPreviewConfig.getInstance().onResultListener = null;
        // The preview gets a copy of the selection as its display list, so toggling there changes
        // only the shared selection, not its pages. Because the listener was cleared just above,
        // the preview's confirm calls no listener, and this page's onActivityResult delivers
        // instead.
        MediaPreview.create(this)
                .setDisplayList(new ArrayList<>(mManager.getSelectedList()))
                .anchorPosition(0)
                .maxCount(mConfig.maxCount)
                .setSingleType(mConfig.singleType)
                .showOriginal(mConfig.showOrigin)
                .showCountOnSendBtn(true)
                .minVideoDuration(mConfig.minVideoDuration)
                .maxVideoDuration(mConfig.maxVideoDuration)
                .hideTopBar(false)
                .hideBottomBar(false)
                .start(REQ_PREVIEW);
    }

    /**
     * 拍照，只显示视频时录像；文件写入应用的外部文件目录
     */
    @Override
    public void onCaptureClick() {
        // Only showMode 2 records video; every other mode takes a photo.
        boolean video = mConfig.showMode == 2;
        File dir = getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        // The current time in milliseconds gives each capture its own file name.
        mCaptureFile = new File(dir, "capture_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 24 and up the camera receives a FileProvider content Uri, and the grant flags let
        // it write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FunctionUtil.fromFile(this, mCaptureFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture counts only if the camera reported OK and the file now exists; a cancelled
        // capture does nothing and leaves the page open.
        if (requestCode == REQ_CAPTURE && resultCode == RESULT_OK && mCaptureFile != null && mCaptureFile.exists()) {
            String path = mCaptureFile.getAbsolutePath();
            // Asks the media scanner to add the new file to the media store.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
            // The captured file is delivered alone, bypassing the selection and its limits.
            // MediaUnity.isVideoType decides its type, and a video gets duration 0 and no folder.
            AbsMediaFile captured = MediaUnity.isVideoType(path) ? new VideoFile(path, null, null, 0) : new PictureFile(path, null, null, "image/jpeg");
            List<AbsMediaFile> result = new ArrayList<>();
            result.add(captured);
            deliver(result);
        } else if (requestCode == REQ_PREVIEW) {
            // If the preview was confirmed, the shared selection is delivered as it now stands; if
            // the user came back without confirming, the refresh shows the toggles made there.
            if (resultCode == RESULT_OK) {
                deliver(mManager.getSelectedList());
            } else {
                refreshSelection();
            }
        }
    }

    private void deliver(List<AbsMediaFile> files) {
        finishWithResult(this, mConfig.onResultListener, files);
    }

    /**
     * 把结果和原图状态交给 OnResultListener（已设置时），并作为页面的结果返回
     */
    static void finishWithResult(Activity activity, OnResultListener listener, List<AbsMediaFile> files) {
        // The listener and the Intent both get this copy, so it stays intact after finish clears
        // the shared list.
        ArrayList<AbsMediaFile> result = new ArrayList<>(files);
        // Read before finish, because the choose page's finish resets the flag.
        boolean original = MediaConfigManager.getInstance().isOriginal();
        if (listener != null) {
            listener.onResult(result, original);
        }
        Intent data = new Intent();
        // The Serializable cast selects the putExtra overload that stores the whole list.
        data.putExtra(EXTRA_RESULT, (Serializable) result);
        data.putExtra(EXTRA_ORIGINAL, original);
        // By this point the listener has already run, before the page finishes.
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    /**
     * 选择结束（确定、取消或返回）时释放已选文件，下次选择或预览从空开始
     */
    @Override
    public void finish() {
        // Runs on every exit, including the permission refusal, so a pick that is abandoned leaves
        // nothing behind.
        super.finish();
        mManager.onRelease();
    }

    @Override
    protected void onDestroy() {
        // mLoading is still null if the page closes before permission is granted.
        if (mLoading != null) {
            mLoading.dispose();
        }
        super.onDestroy();
    }
}
