/*
 * Builds the notification for one download from a VidDownloadInfo. It chooses ongoing or
 * dismissible behaviour, one of two RemoteViews layouts, a status text and colour, scaled progress
 * values, size labels, and a click intent to HomeMainActivity carrying the id, mime type, file
 * name and a finished flag. A per-download ProgressSample map kept on the instance turns repeated
 * calls for status 192 into a transfer speed, so one notifier must be reused for speeds to appear.
 * Any exception makes buildNotification return null.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.homepage.HomeMainActivity;

import java.util.HashMap;
import java.util.Map;

public final class DownloadNotifier {
    /**
     * Static, so each new DownloadNotifier replaces the context used by every existing instance.
     */
    private static Context context;
    private NotificationManager notificationManager;
    /**
     * Keyed by download id. It holds the byte count and time of the last speed sample, and a
     * download's entry is removed once it reaches an error status.
     */
    private Map<Long, ProgressSample> progressSamples;
    private NotificationChannel notificationChannel;

    public DownloadNotifier(Context context) {
        DownloadNotifier.context = context;
        this.notificationManager = (NotificationManager) DownloadNotifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(this.progressSamples == null) {
            this.progressSamples = new HashMap<>();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is only created as an object here; buildNotification registers it with
            // the NotificationManager on every call from Android O upward.
            this.notificationChannel = new NotificationChannel("apollo_downloader_id", "Apollo Downloader", NotificationManager.IMPORTANCE_LOW);
        }
    }

    public final NotificationHelper2.Builder buildNotification(VidDownloadInfo downloadInfo) {
        NotificationHelper2.Builder builder = null;
        try {
            // Only status 200 counts as not processing. It selects the second layout and
            // extra_download_status 1.
            boolean isProcessing = downloadInfo.mStatus != 200;
            // RemoteViews progress bars take ints, so both byte counts are divided by totalBytes /
            // Integer.MAX_VALUE + 1. A 5,000,000,000-byte file gives divisor 3 and max
            // 1,666,666,666. Any total below Integer.MAX_VALUE gives divisor 1, and Math.max keeps
            // the divisor at 1 for a large negative total.
            long divisor = Math.max(1L, downloadInfo.mTotalByte / Integer.MAX_VALUE + 1);
            int max = (int) (downloadInfo.mTotalByte / divisor);
            int progress = (int) (downloadInfo.mCurrentByte / divisor);
            String title = downloadInfo.mTitle;
            // A null or empty title falls back to a string resource.
            if (title == null || title.length() == 0) {
                title = context.getResources().getString(2131296682);
            }
            builder = new NotificationHelper2.Builder(context, "apollo_downloader_id");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setGroup("download");
            }

            int smallIcon = 2130837959;
            if (downloadInfo.mStatus == 196) {
                smallIcon = 2130837964;
                builder.setContent(context.getResources().getString(2131296700));
            }
            builder.setSmallIcon(smallIcon);
            builder.setTitle(title);
            builder.setWhen(downloadInfo.mTime);

            //we don't want sound
            builder.setNoSound();

            //we don't want vibratation
            builder.setNoVibrate();

            //make user don't able to swipe it off
            if (isProcessing && !DownloadsContract.Downloads.isStatusError(downloadInfo.mStatus)) {
                // Processing statuses that isStatusError rejects stay ongoing. Status 200 and
                // error statuses become auto-cancelling instead.
                builder.setOngoing(true);
                builder.setAutoCancel(false);
            } else {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }

            builder.setOnlyAlertOnce();
            builder.setDefaultsAll();
            builder.setLowPriority();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.notificationChannel != null) {
                // Registering the same channel again is allowed; for an existing channel it leaves
                // the user's settings untouched.
                this.notificationManager.createNotificationChannel(this.notificationChannel);
            }

            RemoteViews remoteViews;
            if (isProcessing) {
                remoteViews = new RemoteViews(context.getPackageName(), 2130968783);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), 2130968782);
            }

            builder.setContentView(remoteViews);
            String bottomText = "";
            int color = Color.parseColor("#B3222222");
            // only a finished download and unlisted statuses go through the error check below
            boolean checkStatusError = false;
            // Each case sets the bottom text and its colour. A case that leaves bottomText empty
            // means that text view is not set at all.
            switch (downloadInfo.mStatus) {
                case 190:
                    color = Color.parseColor("#B3222222");
                    bottomText = context.getResources().getString(2131296445);
                    break;
                case 193:
                    color = Color.parseColor("#B3222222");
                    bottomText = context.getString(2131296444);
                    break;
                case 192:
                    long now = System.currentTimeMillis();
                    if (this.progressSamples != null) {
                        color = Color.parseColor("#B3222222");
                        // The first call for a download stores a sample and shows a placeholder
                        // string. Later calls compute a speed only after more than 1000 ms, so
                        // calls within that second leave bottomText empty.
                        ProgressSample progressSample = this.progressSamples.get(downloadInfo.mId);
                        if (progressSample != null) {
                            long timespan = now - progressSample.timeMillis;
                            if (timespan > 1000) {
                                // 3,000,000 bytes over 1,500 ms gives 3,000,000 * 1000 / 1500 =
                                // 2,000,000 bytes per second, formatted with "/s". A byte count
                                // lower than the sample shows "0.00MB/s".
                                long bytespan = downloadInfo.mCurrentByte - progressSample.bytes;
                                if (bytespan < 0) {
                                    bottomText = "0.00MB/s";
                                } else {
                                    bottomText = FileSizeFormatter.formatFileSize(bytespan * 1000 / timespan) + "/s";
                                }
                                // The sample moves forward only when a speed was shown, so each
                                // speed covers more than one second.
                                progressSample.timeMillis = now;
                                progressSample.bytes = downloadInfo.mCurrentByte;
                            }
                        } else {
                            bottomText = context.getString(2131296451);
                            this.progressSamples.put(downloadInfo.mId, new ProgressSample(now, downloadInfo.mCurrentByte));
                        }
                    }
                    break;
                case 200:
                    color = Color.parseColor("#FF6298F5");
                    bottomText = context.getString(2131296696);
                    checkStatusError = true;
                    break;
                case 195:
                    // With mControl 1, statuses 195, 198 and 194 show the same string as status
                    // 193.
                    if (downloadInfo.mControl == 1) {
                        color = Color.parseColor("#B3222222");
                        bottomText = context.getString(2131296444);
                        break;
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    color = Color.parseColor("#B3FF2605");
                    // No active network selects one message. A null ConnectivityManager or an
                    // active network selects the other.
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() == null) {
                            bottomText = context.getString(2131296634);
                    } else {
                            bottomText = context.getString(2131296457);
                    }
                    break;
                case 198:
                    if (downloadInfo.mControl == 1) {
                        color = Color.parseColor("#B3222222");
                        bottomText = context.getString(2131296444);
                    } else {
                        color = Color.parseColor("#B3FF2605");
                        bottomText = context.getString(2131296419);
                    }
                    break;
                case 194:
                    color = Color.parseColor("#B3222222");
                    if (downloadInfo.mControl == 1) {
                        bottomText = context.getString(2131296444);
                    } else {
                        bottomText = context.getString(2131296635);
                    }
                    break;
                default:
                    checkStatusError = true;
                    break;
            }

            // Only status 200 and statuses not listed above reach this check. An error status
            // replaces the text and colour and drops the download's sample, so a later status-192
            // call starts a new one.
            if (checkStatusError && DownloadsContract.Downloads.isStatusError(downloadInfo.mStatus)) {
                color = Color.parseColor("#B3FF2605");
                bottomText = context.getString(2131296421);
                long downloadId = downloadInfo.mId;
                if (this.progressSamples != null) {
                    this.progressSamples.remove(downloadId);
                }
            }

            if (!TextUtils.isEmpty(bottomText)) {
                remoteViews.setTextViewText(2131690109, bottomText);
                remoteViews.setTextColor(2131690109, color);
            }

            remoteViews.setTextViewText(2131690106, title);
            // The progress bar uses the scaled values, while both size labels use the raw byte
            // counts, with negatives shown as zero by formatSize.
            remoteViews.setProgressBar(2131689878, max, progress, false);
            remoteViews.setTextViewText(2131690110, formatSize(downloadInfo.mCurrentByte));
            remoteViews.setTextViewText(2131690107, formatSize(downloadInfo.mTotalByte));

            Intent intent = new Intent(context, HomeMainActivity.class);
            intent.setAction("com.apollo.download_ACTION_NOTIFY_DOWNLOAD");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("param_click_notification_id", downloadInfo.mId);
            intent.putExtra("param_click_notification_mimetype", downloadInfo.mMimeType);
            intent.putExtra("param_click_notification_title", downloadInfo.mFileName);

            if (downloadInfo.mStatus == 200) {
                intent.putExtra("extra_download_status", 1);
            } else {
                intent.putExtra("extra_download_status", 2);
            }

            // Using the download id as request code gives each download its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras on every build. The int cast keeps only the
            // low 32 bits of the id.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) downloadInfo.mId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            return builder;
        } catch (Exception e) {
            // Any exception, such as a null downloadInfo, returns null, so callers must check the
            // result.
            return null;
        }
    }

    private static String formatSize(long byteSize) {
        return FileSizeFormatter.formatFileSize(byteSize < 0 ? 0 : byteSize);
    }

    /**
     * Mutable snapshot that buildNotification updates in place after each computed speed.
     */
    static final class ProgressSample {
        long bytes;
        long timeMillis;

        public ProgressSample(long timeMillis, long bytes) {
            this.timeMillis = timeMillis;
            this.bytes = bytes;
        }
    }
}
