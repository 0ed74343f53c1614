/*
 * Robolectric tests drive the media chooser and preview screens end to end against a fake
 * MediaStore provider, which answers image and video queries from two static row lists filled in
 * setUp. Each test builds a MediaPicker or MediaPreview from a plain caller activity, takes the
 * intent that caller started, and launches the real screen with it. openChooser then waits through
 * Loopers until the folder list has an adapter. Lists are force-laid out before clicks, and chosen
 * files reach the shared results list through the result listener. setUp clears FileProvider's
 * root cache, the fake rows and the picker's config singletons, so no test inherits another's
 * state.
 */
package com.common.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.business.builder.MediaPreview;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.ui.activity.MediaChooseActivity;
import com.common.mediapicker.ui.activity.MediaPreviewActivity;
import com.elnora.mediapicker.R;
import com.elnora.yxc.Loopers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** MediaStore's images and videos, answered from these lists. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Rows are static because Robolectric creates the provider instance itself, so tests fill
         * them through the class and setUp empties them. An image row holds a path, two strings
         * and a MIME type, and the third value appears as the folder title in the chooser.
         */
        static final List<Object[]> IMAGES = new ArrayList<>();
        /**
         * Video rows end with a long instead of a MIME type, read as milliseconds: a 2000 minimum
         * drops the 1000 row and keeps the 5000 one.
         */
        static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are whatever projection the caller asks for, so each row must
            // have exactly that many values in that order; MatrixCursor.addRow rejects a row of
            // another length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI whose path contains "video" is served from VIDEOS and every other MediaStore
            // URI from IMAGES; selection, arguments and sort order are ignored, so rows come back
            // in list order.
            for (Object[] row : uri.getPath().contains("video") ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the resolver use the provider; the write methods below change
            // nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listeners in openChooser and the preview test; each test gets a new instance,
     * so it starts empty.
     */
    private final List<AbsMediaFile> results = new ArrayList<>();
    /**
     * Plain activity that starts the chooser or preview; its shadow yields the intent the real
     * screen is then built from.
     */
    private Activity caller;

    /**
     * Creates an empty file in the app's external files dir so the chooser finds it on disk, and
     * returns its absolute path; an existing file is kept, with createNewFile then returning
     * false.
     */
    private String file(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is the only way to reach and clear it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        FakeMediaStore.IMAGES.clear();
        FakeMediaStore.VIDEOS.clear();
        FakeMediaStore.IMAGES.add(new Object[]{file("a.jpg"), "cam", "Camera", "image/jpeg"});
        FakeMediaStore.IMAGES.add(new Object[]{file("b.png"), "shot", "Screenshots", "image/png"});
        // The ".missing" suffix names a file that is never created, so this row is in the store
        // but not on disk; the all-media count of 4 rather than 5 shows the chooser leaves it out.
        FakeMediaStore.IMAGES.add(new Object[]{file("gone.jpg") + ".missing", "cam", "Camera", "image/jpeg"});
        FakeMediaStore.VIDEOS.add(new Object[]{file("short.mp4"), "cam", "Camera", 1000L});
        FakeMediaStore.VIDEOS.add(new Object[]{file("long.mp4"), "cam", "Camera", 5000L});
        // Registering under MediaStore.AUTHORITY routes every MediaStore query made through the
        // content resolver to the fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Granted up front so no test has to answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both singletons keep state between tests; a clean config and a released manager give
        // each test default options and an empty selection.
        MediaConfig.getCleanInstance();
        MediaConfigManager.getInstance().onRelease();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MediaChooseActivity openChooser(MediaPicker picker) {
        // start(7) makes the caller start the chooser for result; the listener appends the
        // returned files to results and ignores its second argument.
        picker.setOnResultListener((files, original) -> results.addAll(files)).start(7);
        // Robolectric does not launch the activity, so the started intent is taken from the
        // caller's shadow and the chooser is built from it.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MediaChooseActivity chooser = Robolectric.buildActivity(MediaChooseActivity.class, intent).setup().get();
        RecyclerView folders = chooser.findViewById(R.id.rvFolder);
        // The adapter is only set once the media load reaches the main looper; idleUntil polls for
        // it for up to 10 seconds.
        Loopers.idleUntil(() -> folders.getAdapter() != null);
        return chooser;
    }

    private static RecyclerView layout(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // A RecyclerView creates view holders only during layout, so the list is made visible,
        // then measured and laid out at exactly 1080 by 1920; without this,
        // findViewHolderForAdapterPosition returns null.
        view.setVisibility(android.view.View.VISIBLE);
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static void clickItem(Activity activity, int id, int position) {
        // Only positions that fit inside the 1920-pixel layout get a holder; an off-screen
        // position returns null here and fails with a NullPointerException.
        layout(activity, id).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The original toggle's box sits with its label, not stretched across the bottom bar. */
    private static void assertOriginalBoxByItsLabel(Activity activity) {
        android.view.View bar = activity.findViewById(R.id.bottomBar);
        // A height spec of 0 is UNSPECIFIED, so the bar takes its natural height, which the layout
        // call then uses.
        bar.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 1080, bar.getMeasuredHeight());
        // A quarter of the bar is 270 pixels; a box stretched across the bar would be much wider.
        assertTrue(activity.findViewById(R.id.cbOriginal).getWidth() < 1080 / 4);
    }

    @Test
    public void chooserListsFoldersSwitchesAndReturnsTheSelection() {
        // Two picks at most and no capture cell, so grid positions map straight onto the media
        // rows.
        MediaChooseActivity chooser = openChooser(MediaPicker.create(caller).setShowMode(1).setMaxCount(2).enableCapture(false));
        RecyclerView folders = layout(chooser, R.id.rvFolder);
        // Four folders: the all-media and all-video entries, then Camera and Screenshots from the
        // rows' folder names.
        assertEquals(4, folders.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) folders.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("图片和视频", "所有视频", "Camera", "Screenshots"), names);
        // Two images and two videos make 4; the row whose file is missing is not counted.
        assertEquals("4 项", ((TextView) folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCount)).getText().toString());
        // Folder rows span the list's full 1080-pixel width.
        assertEquals(1080, folders.findViewHolderForAdapterPosition(0).itemView.getWidth());
        assertOriginalBoxByItsLabel(chooser);
        assertEquals(4, layout(chooser, R.id.rvMedia).getAdapter().getItemCount());

        clickItem(chooser, R.id.rvFolder, 1);
        assertEquals("所有视频", text(chooser, R.id.tvFolder));
        // The video folder holds short.mp4 and long.mp4.
        assertEquals(2, layout(chooser, R.id.rvMedia).getAdapter().getItemCount());
        // Position 1 here is long.mp4, which comes first in results below; the pick is kept while
        // the folder changes.
        clickItem(chooser, R.id.rvMedia, 1);
        // Folder 3 is Screenshots, and its only item, b.png, is the second pick and brings the
        // count to 2 of 2.
        clickItem(chooser, R.id.rvFolder, 3);
        clickItem(chooser, R.id.rvMedia, 0);
        assertEquals("确定(2/2)", text(chooser, R.id.tvConfirm));

        chooser.findViewById(R.id.tvConfirm).performClick();
        assertTrue(chooser.isFinishing());
        // results keeps the order of selection: long.mp4 first, then b.png.
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof VideoFile && results.get(0).getPath().endsWith("long.mp4"));
        assertTrue(results.get(1).getPath().endsWith("b.png"));
        // The same selection is also put on the chooser's result intent as a serializable list.
        List<?> returned = (List<?>) shadowOf(chooser).getResultIntent().getSerializableExtra(MediaChooseActivity.EXTRA_RESULT);
        assertEquals(2, returned.size());

        // the finished pick is released: a later preview of the same files starts with nothing selected
        shadowOf(caller).clearNextStartedActivities();
        MediaPreviewConfig.getCleanInstance();
        MediaPreview.create(caller).setDisplayList(new ArrayList<>(results)).start();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // A label with no count means the preview opens with nothing selected.
        assertEquals("确定", text(preview, R.id.tvConfirm));
    }

    @Test
    public void selectionPastMaxCountOrMixingTypesIsRefused() {
        // With one pick allowed, the second click is refused with a toast and the count stays at 1
        // of 1.
        MediaChooseActivity chooser = openChooser(MediaPicker.create(caller).setShowMode(1).setMaxCount(1).enableCapture(false));
        clickItem(chooser, R.id.rvMedia, 0);
        clickItem(chooser, R.id.rvMedia, 1);
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1/1)", text(chooser, R.id.tvConfirm));

        // A second chooser from the same caller; single type refuses a mix of images and videos
        // even though nine picks are allowed.
        chooser = openChooser(MediaPicker.create(caller).setShowMode(1).setMaxCount(9).setSingleType(true).enableCapture(false));
        clickItem(chooser, R.id.rvMedia, 0);
        clickItem(chooser, R.id.rvMedia, 2);
        assertEquals("不能同时选择图片和视频", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1/9)", text(chooser, R.id.tvConfirm));
    }

    @Test
    public void videoModeListsOnlyVideosWithinTheDurationBounds() {
        // Videos only, and a 2000 ms minimum drops short.mp4 (1000) and keeps long.mp4 (5000).
        MediaChooseActivity chooser = openChooser(MediaPicker.create(caller).setShowMode(2).setMinVideoDuration(2000).enableCapture(false));
        // Two folders remain: all videos and Camera.
        assertEquals(2, layout(chooser, R.id.rvFolder).getAdapter().getItemCount());
        assertEquals("所有视频", text(chooser, R.id.tvFolder));
        assertEquals(1, layout(chooser, R.id.rvMedia).getAdapter().getItemCount());
    }

    @Test
    public void videoOutsideTheExternalStorageIsListedAndBound() throws Exception {
        // A temp directory lies outside the app's external files dir, where the other files are
        // created.
        File clip = new File(java.nio.file.Files.createTempDirectory("card").toFile(), "clip.mp4");
        clip.createNewFile();
        // Inserted first among the video rows; its folder, Card, makes three folders with all
        // videos and Camera, and with no minimum duration all three clips are listed.
        FakeMediaStore.VIDEOS.add(0, new Object[]{clip.getAbsolutePath(), "card", "Card", 5000L});
        MediaChooseActivity chooser = openChooser(MediaPicker.create(caller).setShowMode(2).enableCapture(false));
        assertEquals(3, layout(chooser, R.id.rvFolder).getAdapter().getItemCount());
        assertEquals(3, layout(chooser, R.id.rvMedia).getAdapter().getItemCount());
    }

    @Test
    public void captureCellTakesAPhotoThatIsTheResult() throws Exception {
        // With capture on, grid position 0 is the capture cell, as the camera intent it starts
        // shows.
        MediaChooseActivity chooser = openChooser(MediaPicker.create(caller).setShowMode(0).enableCapture(true));
        clickItem(chooser, R.id.rvMedia, 0);
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content URI means the camera reaches the file through FileProvider, whose roots
        // setUp's cache clear keeps current.
        assertEquals("content", output.getScheme());
        // The test plays the camera's part by creating the file the URI names, in the app's
        // Pictures dir under the URI's last segment.
        File photo = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        photo.createNewFile();
        // Delivering RESULT_OK for the camera request makes the chooser return the photo at once,
        // with no confirm click.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof PictureFile);
        assertEquals(photo.getAbsolutePath(), results.get(0).getPath());
    }

    @Test
    public void previewOpensAtTheAnchorStepsAndConfirms() throws Exception {
        // Index 0 is an image, 1 the 5000 ms video, 2 b.png.
        List<AbsMediaFile> list = Arrays.asList(new PictureFile(file("a.jpg"), null, null, "image/jpeg"),
                new VideoFile(file("long.mp4"), null, null, 5000), new PictureFile(file("b.png"), null, null, "image/png"));
        // The preview's listener lives on its config, set here on a fresh instance before the
        // preview is built.
        MediaPreviewConfig.getCleanInstance().onResultListener = (files, original) -> results.addAll(files);
        // Anchor 1 opens on the video, and the 3000 ms maximum makes that 5000 ms video
        // unselectable.
        MediaPreview.create(caller).setDisplayList(list).anchorPosition(1).maxVideoDuration(3000).start();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        // The index is one-based: anchor 1 of 3 items reads 2/3.
        assertEquals("2/3", text(preview, R.id.tvIndex));
        assertOriginalBoxByItsLabel(preview);
        preview.findViewById(R.id.cbSelect).performClick();
        assertEquals("视频时长不符合要求", ShadowToast.getTextOfLatestToast());

        ((ViewPager) preview.findViewById(R.id.vpMedia)).setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.tvIndex));
        preview.findViewById(R.id.cbSelect).performClick();
        // No maximum was set, so the count reads one of nine.
        assertEquals("确定(1/9)", text(preview, R.id.tvConfirm));
        preview.findViewById(R.id.tvConfirm).performClick();
        // Only b.png is delivered, because the refused video never joined the selection.
        assertEquals(List.of(list.get(2)), results);
        assertTrue(preview.isFinishing());
    }
}
