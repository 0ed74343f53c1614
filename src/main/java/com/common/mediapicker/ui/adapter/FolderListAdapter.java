/*
 * Fills a RecyclerView list with media folders. Each row shows a cover, the folder name, its file
 * count, and a check mark on the row that matches the stored selected position. A click passes the
 * bound folder and the row's current adapter position to the listener. The adapter never changes
 * the selection itself, so the caller must call setSelectedPosition. The listener must be set
 * before rows bind, because click handlers are attached only when a listener exists at bind time.
 */
package com.common.mediapicker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.ViewHolder> {
    private Context mContext;
    private List<MediaFolder> mMediaFolderList;
    private OnFolderChangeListener mFolderChangeListener;

    /**
     * -1 matches no row, so no check mark is shown until a position is set.
     */
    private int mSelectPosition = -1;

    public FolderListAdapter(Context context, List<MediaFolder> dataList) {
        mContext = context;
        mMediaFolderList = dataList;
    }

    public void setSelectedPosition(int position) {
        mSelectPosition =position;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh the adapter afterwards.
     */
    public void setFolderList(List<MediaFolder> dataList) {
        mMediaFolderList = dataList;
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_folder_view, viewGroup, false));
    }

    /**
     * Returns null when the list is null or empty, or when the position is past the end; the bind
     * step then leaves that row's views as they were.
     */
    private MediaFolder getMediaFolder(int position) {
        if (FunctionUtil.isCollectionEmpty(mMediaFolderList) || position >= mMediaFolderList.size()) {
            return null;
        }
        return mMediaFolderList.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaFolder mediaFolder = getMediaFolder(position);
        if (mediaFolder != null) {
            // 封面类型 4098 表示视频封面
            boolean isVideo = mediaFolder.getCoverType() == 4098;
            // A video cover path is turned into a File and passed through fromFile before loading;
            // an image cover is loaded straight from its path string.
            if (isVideo) {
                FunctionUtil.displayLocalVideo(mContext, FunctionUtil.fromFile(mContext, new File(mediaFolder.getFolderCover())), holder.ivFolder, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            } else {
                FunctionUtil.displayImage(mContext, mediaFolder.getFolderCover(), holder.ivFolder, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            }
            holder.tvTitle.setText(mediaFolder.getFolderName());
            // A null or empty file list counts as 0; 12 files becomes "12" in the
            // mp_total_page_count text.
            int count = FunctionUtil.isCollectionEmpty(mediaFolder.getMediaFileList()) ? 0 : mediaFolder.getMediaFileList().size();
            holder.tvCount.setText(mContext.getResources().getString(R.string.mp_total_page_count, String.valueOf(count)));
            // Visibility is set on every bind because recycled holders keep their old state. With
            // mSelectPosition 2, only row 2 shows ivSelect.
            holder.ivSelect.setVisibility(mSelectPosition != position ? View.GONE : View.VISIBLE);
        }
        if (mFolderChangeListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after binding. It
                    // can be RecyclerView.NO_POSITION if the row is being removed.
                    int currentPosition = holder.getAdapterPosition();
                    // notifyDataSetChanged only schedules a rebind, so a setSelectedPosition call
                    // inside onFolderChange is still shown in the refreshed rows.
                    notifyDataSetChanged();
                    mFolderChangeListener.onFolderChange(v, mediaFolder, currentPosition);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return FunctionUtil.isCollectionEmpty(mMediaFolderList) ? 0 : mMediaFolderList.size();
    }

    public void setOnFolderChangeListener(OnFolderChangeListener l) {
        mFolderChangeListener = l;
    }

    /**
     * Looks up the four row views once per inflated row, so binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFolder;
        ImageView ivSelect;
        TextView tvTitle;
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivFolder = itemView.findViewById(R.id.ivFolder);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

    public interface OnFolderChangeListener {
        void onFolderChange(View view, MediaFolder mediaFolder, int position);
    }
}
