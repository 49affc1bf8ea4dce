/*
 * Handles a tap on a status item's save button: it passes the item's file to the callback, when
 * one is set, and then logs an analytics event tagged with the media kind.
 */
package com.draledor.browser.status;

import android.view.View;

import unnamed.EventLogger;
import unnamed.EventParams;
import unnamed.StatusCallback;

final class StatusDownloadClickListener implements View.OnClickListener {
    private final StatusViewHolder holder;
    private final StatusCallback callback;
    private final StatusFileBean bean;

    StatusDownloadClickListener(StatusViewHolder holder, StatusCallback callback, StatusFileBean bean) {
        this.holder = holder;
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) {
            callback.onStatusFile(bean);
        }
        // Any mediaType other than 0 is logged as "image", so a value of 2 would also be reported
        // as an image.
        final String mediaType = bean.mediaType == 0 ? "video" : "image";
        EventLogger.logEvent("whatsapp_status_download",
                "whatsapp_status_saver",
                mediaType,
                EventParams.fromContext(holder.context));
    }
}
