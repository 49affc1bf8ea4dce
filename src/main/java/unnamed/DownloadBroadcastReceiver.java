/*
 * Routes download broadcasts to listeners held by DownloadRepository, and triggers a repository
 * refresh when storage is mounted or the network connects. Download actions carry the download's
 * info as a parcelable extra. That info goes first to every global listener, then to the listeners
 * registered under that download's id. createIntentFilter builds the filter for the download
 * actions and connectivity changes that a registration of this receiver would use.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.List;

public final class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null || "".equals(action)) {
            return;
        }
        // storage was mounted: let the repository refresh its tasks
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // refresh runs on a new thread because onReceive is called on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadRepository downloadRepository =
                            DownloadRepository.getInstance(context);
                    downloadRepository.refresh(true);
                }
            }).start();
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo =
                    intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connectivity broadcast without network info, or one reporting no connection,
            // triggers nothing.
            if (networkInfo != null && networkInfo.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadRepository downloadRepository =
                                DownloadRepository.getInstance(context);
                        downloadRepository.refresh(true);
                    }
                }).start();
            }
        } else {
            VidDownloadInfo extra = intent.getParcelableExtra("extra_download_task_wrapper");
            // Any other action arriving without the info extra is dropped before any listeners are
            // looked up.
            if (extra == null) {
                return;
            }
            DownloadRepository downloadRepository = DownloadRepository.getInstance(context);
            dispatchEvent(action, extra, downloadRepository.globalListeners);
            // Per-download listeners are keyed by the info's mId. A download with no registered
            // list gets only the global dispatch above.
            List<DownloadListener2> downloadListeners = downloadRepository.listenersById.get(extra.mId);
            if (downloadListeners != null) {
                dispatchEvent(action, extra, downloadListeners);
            }
        }
    }

    public static IntentFilter createIntentFilter() {
        // Covers the nine download actions handled by dispatchEvent, plus connectivity changes.
        IntentFilter intentFilter = new IntentFilter("download_completed");
        intentFilter.addAction("download_failed");
        intentFilter.addAction("download_progress_changed");
        intentFilter.addAction("download_waiting");
        intentFilter.addAction("paused_by_user");
        intentFilter.addAction("download_cancel");
        intentFilter.addAction("download_create");
        intentFilter.addAction("download_start");
        intentFilter.addAction("download_pending");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    /**
     * Maps an action string to the matching DownloadListener2 callback for each listener in list
     * order. download_create calls onDownloadCreate without the info. download_start,
     * download_pending and unknown actions call nothing.
     */
    private static void dispatchEvent(String action, VidDownloadInfo extra, List<DownloadListener2> downloadListeners) {
        for (DownloadListener2 downloadListener : downloadListeners) {
            if (downloadListener == null) {
                return;
            }
            if (action.equals("download_completed")) {
                downloadListener.onDownloadCompleted(extra);
            } else if (action.equals("download_failed")) {
                downloadListener.onDownloadFailed(extra);
            } else if (action.equals("download_progress_changed")) {
                downloadListener.onProgressChanged(extra);
            } else if (action.equals("download_waiting")) {
                downloadListener.onDownloadWaiting(extra);
            } else if (action.equals("paused_by_user")) {
                downloadListener.onPausedByUser(extra);
            } else if (action.equals("download_cancel")) {
                downloadListener.onDownloadCancelled(extra);
            } else if (action.equals("download_create")) {
                downloadListener.onDownloadCreate();
            } else if (action.equals("download_start")) {
                // no listener callback for this event
            } else if (action.equals("download_pending")) {
                // no listener callback for this event
            }
        }
    }
}
