/*
 * Handles download broadcasts. Boot completion and restart requests restart downloads through the
 * DownloadRepository singleton. Open, notification-click and hide actions first query the download
 * row named by the intent's data URI, then open the file, launch the configured activity, or hide
 * the notification. Any exception in that query branch is swallowed, and the cursor is closed in
 * finally whichever branch runs. Each receiver instance owns one DownloadReceiverHandler, whose
 * NetworkStatusHelper is created lazily on the first broadcast.
 */
package com.bralerex.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import unnamed.AppVersion;
import unnamed.DownloadConfig2;
import unnamed.DownloadReceiverHandler;
import unnamed.DownloadRepository;
import com.draledor.browser.R;
import unnamed.NetworkStatusHelper;

public class VidDownloadReceiver extends BroadcastReceiver {

    private DownloadReceiverHandler handler;

    public VidDownloadReceiver() {
        handler  = new DownloadReceiverHandler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadReceiverHandler receiverHandler = handler;
        if (intent == null) {
            return;
        }
        // This runs before the action is checked, so even intents that are ignored below create
        // the helper from the first context received.
        if (receiverHandler.networkStatusHelper == null) {
            receiverHandler.networkStatusHelper = new NetworkStatusHelper(context);
        }
        String action = intent.getAction();
        if (action == null || "".equals(action)) {
            return;
        }
        // Boot passes true to restartDownloads and ACTION_RESTART passes false. What the flag
        // changes is decided inside DownloadRepository.
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            DownloadRepository.getInstance(context).restartDownloads(true);
            return;
        }
        if (action.equals(DownloadConfig2.ACTION_RESTART)) {
            DownloadRepository.getInstance(context).restartDownloads(false);
            return;
        }
        // Any action other than open, notification click or hide stops here without querying.
        if (!action.equals(DownloadConfig2.ACTION_OPEN) && !action.equals(DownloadConfig2.ACTION_NOTIFICATION_CLICK)
                && !action.equals(DownloadConfig2.ACTION_HIDE)) {
            return;
        }
        Uri data = intent.getData();
        String clickAction = intent.getAction();
        if (data == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // A null projection returns every column. If moveToFirst fails, the URI matched no row
            // and nothing is done. A null cursor throws here and is caught below.
            cursor = context.getContentResolver().query(data, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return;
            }
            if (clickAction.equals(DownloadConfig2.ACTION_OPEN)) {
                // If the _data column is missing, this throws. The catch block swallows it, so the
                // notification is not hidden in that case.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(context, context.getString(R.string.download_no_application_title),
                            Toast.LENGTH_LONG).show();
                } else {
                    AppVersion.openFile(context, path);
                }
                receiverHandler.hideNotification(context, data, cursor);
            } else if (clickAction.equals(DownloadConfig2.ACTION_NOTIFICATION_CLICK)) {
                // Without a notificationTarget or a click activity, the click does nothing and the
                // notification stays.
                DownloadRepository.NotificationTarget options = DownloadRepository.getInstance(context).notificationTarget;
                if (options != null && options.notificationClickActivity != null) {
                    Intent activityIntent = new Intent(context, options.notificationClickActivity);
                    activityIntent.setAction("com.apollo.download_ACTION_NOTIFY_DOWNLOAD");
                    // NEW_TASK is required because the activity is started from a receiver
                    // context, not from an activity.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    activityIntent.putExtra("param_click_notification_id", id);
                    activityIntent.putExtra("param_click_notification_mimetype", mimeType);
                    // The title extra carries the file path taken from _data.
                    activityIntent.putExtra("param_click_notification_title", path);
                    // 200: download finished
                    if (status == 200) {
                        activityIntent.putExtra("extra_download_status", 1);
                        receiverHandler.hideNotification(context, data, cursor);
                    } else {
                        // Any status other than 200 sends 2, and the notification is left in
                        // place.
                        activityIntent.putExtra("extra_download_status", 2);
                    }
                    context.startActivity(activityIntent);
                }
            } else if (DownloadConfig2.ACTION_HIDE.equals(clickAction)) {
                receiverHandler.hideNotification(context, data, cursor);
            }
        } catch (Exception e) {
            // errors are ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
