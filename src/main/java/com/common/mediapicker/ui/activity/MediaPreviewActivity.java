/*
 * Pages through a display list one item at a time and lets the user toggle the current item in the
 * same shared selection the choose page uses. Settings come from MediaPreviewConfig, read once in
 * onCreate. Every page change and every toggle calls refresh, which updates the index, the
 * checkbox and the confirm button. Confirm goes through MediaChooseActivity.finishWithResult,
 * while back only finishes and leaves the shared selection as it is.
 */
package com.common.mediapicker.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体预览页：一页一项，可选中当前项并确定返回
 */
public class MediaPreviewActivity extends Activity {

    private MediaPreviewConfig mConfig;
    private final MediaConfigManager mManager = MediaConfigManager.getInstance();
    private List<AbsMediaFile> mFiles;
    private ViewPager mPager;
    private TextView mIndexView;
    private CheckBox mSelectView;
    private TextView mConfirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_media_preview);
        mConfig = MediaPreviewConfig.getInstance();
        // A missing display list becomes an empty one, so refresh and toggleCurrent never see
        // null.
        mFiles = mConfig.displayFileList == null ? new ArrayList<>() : mConfig.displayFileList;

        findViewById(R.id.topBar).setVisibility(mConfig.hideTopBar ? View.GONE : View.VISIBLE);
        findViewById(R.id.bottomBar).setVisibility(mConfig.hideBottomBar ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvBack).setOnClickListener(v -> finish());
        mIndexView = findViewById(R.id.tvIndex);
        mSelectView = findViewById(R.id.cbSelect);
        // This is a click listener, not a change listener, so setChecked in refresh never starts a
        // toggle. A refused toggle is also undone on screen, because refresh sets the box back.
        mSelectView.setOnClickListener(v -> toggleCurrent());
        CheckBox originalView = findViewById(R.id.cbOriginal);
        originalView.setVisibility(mConfig.showOriginal ? View.VISIBLE : View.INVISIBLE);
        originalView.setChecked(mManager.isOriginal());
        originalView.setOnCheckedChangeListener((buttonView, isChecked) -> mManager.setOriginal(isChecked));
        mConfirmView = findViewById(R.id.tvConfirm);
        mConfirmView.setOnClickListener(v -> confirm());

        mPager = findViewById(R.id.vpMedia);
        mPager.setAdapter(new PreviewAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        // onPageSelected does not fire when the anchor is already the current item, such as 0, so
        // refresh is also called directly below.
        mPager.setCurrentItem(mConfig.anchorPosition, false);
        refresh();
    }

    private void refresh() {
        int position = mPager.getCurrentItem();
        // The index is shown one-based: position 0 of 3 files reads 1/3; with no files the label
        // is empty.
        mIndexView.setText(mFiles.isEmpty() ? "" : (position + 1) + "/" + mFiles.size());
        mSelectView.setChecked(!mFiles.isEmpty() && mManager.isSelected(mFiles.get(position)));
        int count = mManager.getSelectedList().size();
        mConfirmView.setEnabled(count > 0);
        // With showCountOnSendBtn set, 2 selected and maxCount 9, the button carries 2/9.
        mConfirmView.setText(mConfig.showCountOnSendBtn && count > 0 ? "确定(" + count + "/" + mConfig.maxCount + ")" : "确定");
    }

    /**
     * 选中或取消当前项；视频时长须在 minVideoDuration 与 maxVideoDuration（大于 0 时）之间
     */
    private void toggleCurrent() {
        if (mFiles.isEmpty()) {
            return;
        }
        AbsMediaFile file = mFiles.get(mPager.getCurrentItem());
        String refused = null;
        // The duration rule applies only when selecting a video; deselecting is always allowed.
        if (!mManager.isSelected(file) && file instanceof VideoFile) {
            long duration = ((VideoFile) file).getDuration();
            // A maxVideoDuration of 0 or less removes the upper bound: with min 3000 and max 0, a
            // 2000 ms video is refused and a 60000 ms one passes.
            if (duration < mConfig.minVideoDuration || (mConfig.maxVideoDuration > 0 && duration > mConfig.maxVideoDuration)) {
                refused = "视频时长不符合要求";
            }
        }
        if (refused == null) {
            // Only after the duration check passes do the count limit and the single-type rule
            // apply.
            refused = mManager.toggle(file, mConfig.maxCount, mConfig.singleType);
        }
        if (refused != null) {
            Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    /**
     * 已选文件交给 OnResultListener（已设置时）并作为本页结果返回
     */
    private void confirm() {
        // When the choose page opened this preview, it cleared the listener first, so only the
        // result Intent goes back and the choose page then delivers.
        MediaChooseActivity.finishWithResult(this, mConfig.onResultListener, mManager.getSelectedList());
    }

    /**
     * Builds one ImageView per page on demand and returns it as the page key, which
     * isViewFromObject compares by identity.
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(MediaPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AbsMediaFile file = mFiles.get(position);
            if (file instanceof VideoFile) {
                // For videos, a frame is taken through a content or file Uri; pictures decode
                // straight from their path.
                FunctionUtil.displayLocalVideo(MediaPreviewActivity.this, FunctionUtil.fromFile(MediaPreviewActivity.this, new File(file.getPath())), imageView, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            } else {
                FunctionUtil.displayImage(MediaPreviewActivity.this, file.getPath(), imageView, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
