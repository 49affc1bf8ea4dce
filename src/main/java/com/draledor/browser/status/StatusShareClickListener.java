/*
 * Handles a tap on an item's share button: it turns the item's file into a Uri, picks a MIME type
 * from the media kind, records a share statistic, and opens a share chooser that carries the file
 * as its stream.
 */
package com.draledor.browser.status;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.draledor.browser.R;

import java.io.File;

import unnamed.FileUriProvider;
import unnamed.ShareHelper;
import unnamed.ShareStats;

final class StatusShareClickListener implements View.OnClickListener {
    private final StatusViewHolder holder;
    private final StatusFileBean bean;

    StatusShareClickListener(StatusViewHolder holder, StatusFileBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        File imgFile = new File(bean.filePath);
        Uri imgUri = FileUriProvider.getUriForFile(holder.context, null, imgFile);

        String mimeType = bean.mediaType == 0 ? "video/*" : bean.mediaType == 1 ? "image/*" : "*/*";
        ShareStats.reportFileShare("from_status");

        // The holder's context is cast to Activity here as well, so a non-Activity context would
        // throw.
        ShareHelper.ShareIntentBuilder builder = new ShareHelper.ShareIntentBuilder((Activity) holder.context);
        builder.mimeType = mimeType;
        builder.stream = imgUri;
        builder.chooserTitle = holder.context.getString(R.string.exo_controls_share_description);
        builder.build().share();
    }
}
