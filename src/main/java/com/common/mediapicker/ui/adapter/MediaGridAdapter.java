/*
 * Binds the media grid. When showCapture is set, position 0 is the capture cell and every other
 * position shifts down by one into the current folder's list. Each cell shows a thumbnail, a
 * duration for videos, and the file's one-based place in the shared selection. Clicks go to the
 * OnItemClickListener, which on the choose page changes the selection and asks for a full rebind.
 */
package com.common.mediapicker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 媒体网格：可选的拍摄格在最前，其后为当前文件夹的文件
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAPTURE = 1;
    private static final int TYPE_MEDIA = 2;

    private final Context mContext;
    private final boolean mShowCapture;
    private final OnItemClickListener mListener;
    /**
     * Never null: setMediaFileList swaps a null list for an empty one.
     */
    private List<AbsMediaFile> mMediaFileList = new ArrayList<>();

    public MediaGridAdapter(Context context, boolean showCapture, OnItemClickListener listener) {
        mContext = context;
        mShowCapture = showCapture;
        mListener = listener;
    }

    public void setMediaFileList(List<AbsMediaFile> dataList) {
        // The list is held as given, not copied.
        mMediaFileList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mShowCapture && position == 0 ? TYPE_CAPTURE : TYPE_MEDIA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CAPTURE ? R.layout.mp_item_capture : R.layout.mp_item_media;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // Capture cells need no fields, so an anonymous holder is enough.
        return viewType == TYPE_CAPTURE ? new RecyclerView.ViewHolder(view) {
        } : new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, since the one passed at bind
                // time may be stale after changes.
                int current = holder.getAdapterPosition();
                if (getItemViewType(current) == TYPE_CAPTURE) {
                    mListener.onCaptureClick();
                } else {
                    mListener.onMediaClick(getMediaFile(current));
                }
                // The click goes to the auto-track helper after the listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!(holder instanceof MediaHolder)) {
            return;
        }
        MediaHolder mediaHolder = (MediaHolder) holder;
        AbsMediaFile mediaFile = getMediaFile(position);
        if (mediaFile instanceof VideoFile) {
            FunctionUtil.displayLocalVideo(mContext, FunctionUtil.fromFile(mContext, new File(mediaFile.getPath())), mediaHolder.ivMedia, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            // Whole seconds, then minutes and two-digit seconds: 125000 ms gives 2:05.
            long seconds = ((VideoFile) mediaFile).getDuration() / 1000;
            mediaHolder.tvDuration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            mediaHolder.tvDuration.setVisibility(View.VISIBLE);
        } else {
            FunctionUtil.displayImage(mContext, mediaFile.getPath(), mediaHolder.ivMedia, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            mediaHolder.tvDuration.setVisibility(View.GONE);
        }
        // 选中时显示选中的序号
        int index = MediaConfigManager.getInstance().getSelectedList().indexOf(mediaFile);
        // indexOf matches by identity, so the number shows only on the same object that was
        // selected; the third selected file shows 3.
        mediaHolder.tvSelect.setText(index < 0 ? "" : String.valueOf(index + 1));
        mediaHolder.tvSelect.setBackgroundResource(index < 0 ? R.drawable.mp_bg_select_off : R.drawable.mp_bg_select_on);
    }

    private AbsMediaFile getMediaFile(int position) {
        // With the capture cell shown, grid position 3 maps to list index 2.
        return mMediaFileList.get(mShowCapture ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // One extra cell for capture.
        return mMediaFileList.size() + (mShowCapture ? 1 : 0);
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView ivMedia;
        TextView tvDuration;
        TextView tvSelect;

        MediaHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivMedia);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvSelect = itemView.findViewById(R.id.tvSelect);
        }
    }

    public interface OnItemClickListener {
        void onCaptureClick();

        void onMediaClick(AbsMediaFile mediaFile);
    }
}
