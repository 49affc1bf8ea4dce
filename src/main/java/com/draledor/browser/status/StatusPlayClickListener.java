/*
 * Handles a tap on a whole status item. In selection mode it flips the item's selected flag,
 * updates the tick icon and tells the callback. Otherwise it opens the media: for a video it
 * builds a playlist of every video in the shared list and starts at the tapped one, and for an
 * image it hands an existing file to an image viewer.
 */
package com.draledor.browser.status;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.draledor.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadFileUtils;
import unnamed.StatusCallback;
import unnamed.LocalVideoLauncher;

final class StatusPlayClickListener implements View.OnClickListener {
    private final StatusViewHolder holder;
    private final boolean selectMode;
    private final StatusFileBean bean;
    private final StatusCallback callback;
    private final List files;
    private final int position;

    StatusPlayClickListener(StatusViewHolder holder, boolean selectMode, StatusFileBean bean, StatusCallback callback, List files, int position) {
        this.holder = holder;
        this.selectMode = selectMode;
        this.bean = bean;
        this.callback = callback;
        this.files = files;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The mode is captured when the holder is bound, so this listener does not see a later
        // mode change until the item is bound again.
        if (selectMode) {
            if (bean.selected) {
                bean.selected = false;
                holder.selectIcon.setImageResource(R.drawable.edit_mode_select_unselected);
            } else {
                bean.selected = true;
                holder.selectIcon.setImageResource(R.drawable.edit_mode_select_selected);
            }

            if (callback != null) {
                callback.onComplete();
            }
        } else {
            // type 0: video, type 1: image
            if (bean.mediaType == 0) {
                List<GSYVideoModel> videoModels = new ArrayList<>();
                int currentIndex = 0;
                int index = 0;

                // Collects only the videos, in list order, and maps the tapped list position to
                // its index among them: with items image, video, image, video and position 3,
                // index reaches 2 at i=3, so currentIndex is 1.
                for (int i = 0; i< files.size(); i++) {
                    if (files == null) {
                        continue;
                    }
                    StatusFileBean bean = (StatusFileBean) files.get(i);
                    if (bean.mediaType == 0) {
                        videoModels.add(new GSYVideoModel(bean.filePath, bean.fileName));
                        index ++;
                    }
                    if (i == position) {
                        currentIndex = index - 1;
                    }
                }

                // The holder's context is cast to Activity, so the item view must have been
                // inflated with an Activity context or this throws.
                LocalVideoLauncher.openLocalVideoList((Activity) holder.context, videoModels, currentIndex, "whatsapp_status");

            } else if (bean.mediaType == 1) {
                File file = new File(bean.filePath);
                // A file that no longer exists is skipped with no message to the user.
                if (file.exists()) {
                    Uri path = Uri.fromFile(file);
                    String mineType = DownloadFileUtils.getMimeType(bean.filePath);
                    DownloadFileUtils.openImage(holder.context, path, mineType);
                }
            }
        }
    }
}
