/*
 * Shows the device's videos, found through MediaStore, as finished entries in the selectable
 * download list. loadData checks storage permission first; only with permission does
 * refreshLocalVideos run, which clears the loaded flag and starts loadLocalVideos on a
 * TaskExecutor worker. That worker turns each MediaStore row into a VidDownloadInfo wrapped in a
 * DownloadItem, appends it to the inherited items list, then posts message 2 to the inherited
 * handler. findPosition puts a single entry at the top of the list. Deletions and update batches
 * take entries out through the base class's removeItem.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.utils.media.VideoInfo;

import java.util.List;

import unnamed.DownloadFileUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.StatsReporter2;
import unnamed.TaskExecutor;
import unnamed.VideoQuery;

public class VideoLocalFragment extends DownLoadBaseFragment{
    /**
     * The arguments bundle is empty, so the fragment needs no parameters.
     */
    public static VideoLocalFragment newInstance() {
        final Bundle args = new Bundle();
        final VideoLocalFragment fragment = new VideoLocalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getFragmentType() {
        return 4;
    }

    @Override
    protected final boolean isSelectionEnabled() {
        return true;
    }

    @Override
    protected final void loadData() {
        // Without permission, loading is switched off and the empty state is shown before the
        // prompt appears. The list is only filled if onGranted fires; a denial leaves it empty.
        if (PermissionUtils.hasWriteStoragePermission(activity)) {
            refreshLocalVideos();
        } else {
            loadingEnabled = false;
            updateEmptyState();
            String hitLog = activity.getString(R.string.permission_hint_video);
            PermissionUtils.requestWriteStoragePermission(activity, hitLog, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    loadingEnabled = true;
                    refreshLocalVideos();
                }

                @Override
                public void onDenied(String[] permissions) {

                }
            });
        }
    }

    /**
     * The query and the list building run on the executor's worker, not the caller's thread. The
     * handler message is the only signal that the rows are in items.
     */
    private void loadLocalVideos(){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadingEnabled = true;
                List<VideoInfo> localVideos = VideoQuery.query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                for (int i = 0; i < localVideos.size(); i++) {
                    VideoInfo media = localVideos.get(i);
                    VidDownloadInfo localVideo = new VidDownloadInfo();
                    // Every queried row gets id -1 and status 200, the same values findPosition
                    // gives its entry.
                    localVideo.mId = -1L;
                    localVideo.mStatus = 200;
                    localVideo.mFileName = media.path;
                    localVideo.mMimeType = DownloadFileUtils.getMimeType(media.path);
                    // When the path yields no MIME type, the entry falls back to video/mp4.
                    if(TextUtils.isEmpty(localVideo.mMimeType)){
                        localVideo.mMimeType = "video/mp4";
                    }
                    // Current and total bytes are both the file size, so each entry reads as fully
                    // transferred.
                    localVideo.mTotalByte = media.size;
                    localVideo.mCurrentByte = media.size;
                    // MediaStore.Video.VideoColumns.DATE_ADDED has second unit
                    localVideo.mTime = media.date * 1000l;
                    final DownLoadManagerFragment.DownloadItem item = new DownLoadManagerFragment.DownloadItem(localVideo, true);
                    // Filler duration info
                    item.label = media.duration;
                    VideoLocalFragment.this.items.add(item);
                }
                // Posted once, after every row has been added, not once per row.
                VideoLocalFragment.this.handler.sendEmptyMessage(2);
            }
        });
    }

    private void refreshLocalVideos(){
        // loaded is cleared before updateEmptyState runs, so the empty-state check sees the list
        // as not yet loaded while the query runs.
        loaded = false;
        updateEmptyState();
        loadLocalVideos();
    }

    /**
     * Builds a fresh entry from selected fields of info, with a blank title and status 200, and
     * inserts it at position 0. The adapter refresh, the duration load for position 0 and the
     * empty-state update happen only when an adapter exists; otherwise the item simply waits in
     * items.
     */
    public final void findPosition(VidDownloadInfo info) {
        VidDownloadInfo inFolder = new VidDownloadInfo();
        inFolder.mId = -1L;
        inFolder.mFileName = info.mFileName;
        inFolder.mMimeType = info.mMimeType;
        inFolder.mTotalByte = info.mTotalByte;
        inFolder.mTitle = "";
        inFolder.mTime = info.mTime;
        inFolder.mMediaUrl = info.mMediaUrl;
        inFolder.mStatus = 200;

        final DownLoadManagerFragment.DownloadItem item = new DownLoadManagerFragment.DownloadItem(inFolder, true);
        items.add(0, item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            thumbnailLoader.loadDuration(0, item);
            updateEmptyState();
        }
    }

    @Override
    public final void onDownloadDeleted(VidDownloadInfo info) {
        removeItem(info);
        updateEmptyState();
    }

    @Override
    public final void onItemsUpdated(final List<DownLoadManagerFragment.DownloadItem> updates) {
        // A null batch is ignored. Each update's info is removed and nothing is re-added, so
        // updated items leave this list.
        if(updates == null){
            return;
        }

        for (DownLoadManagerFragment.DownloadItem item : updates) {
            removeItem(item.info);
        }
        updateEmptyState();
    }

    @Override
    public final boolean onBackPressed() {
        // The press counts as handled exactly when the adapter reports that it left selection
        // mode. This assumes the adapter is set.
        return adapter.exitSelectionMode();
    }

    @Override
    public final void onPageShow() {
        super.onPageShow();
        // The tab view is logged after the base class handling, on every show.
        StatsReporter2.logNameContainer("my_videos_tab", "local_videos");
    }
}
