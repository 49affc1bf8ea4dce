/*
 * Defines the broadcast action names and reads download settings from the repository's shared
 * DownloadConfig. When the repository holds no config, it falls back to a fresh default
 * DownloadConfig. Every getter reads the config again on each call, so a change to
 * DownloadRepository.config takes effect on the next read.
 */
package unnamed;

import android.content.Context;

/**
 * Broadcast actions of the download library and the getters over the repository's DownloadConfig.
 */
public final class DownloadConfig2 {
    public static final String ACTION_OPEN = "com.bralerex.downloadlibrary.action.DOWNLOAD_OPEN";
    public static final String ACTION_NOTIFICATION_CLICK = "com.bralerex.downloadlibrary.action.DOWNLOAD_LIST";
    public static final String ACTION_HIDE = "com.bralerex.downloadlibrary.action.DOWNLOAD_HIDE";
    public static final String ACTION_RESTART = "com.bralerex.downloadlibrary.action.DOWNLOAD_RESTART";

    private static DownloadConfig config(Context context) {
        DownloadConfig config = DownloadRepository.getInstance(context).config;
        return config != null ? config : new DownloadConfig();
    }

    public static int getThreadCount(Context context) {
        // Clamped to at least one, so a configured 0 or a negative value still gives one worker.
        return Math.max(1, config(context).maxConcurrentTasks);
    }

    public static int getMaxRetries(Context context) {
        return config(context).maxRetryCount;
    }

    public static int getConnectTimeout(Context context) {
        // Seconds become milliseconds, e.g. 30 gives 30000; the read timeout below is converted
        // the same way.
        return config(context).connectTimeoutSeconds * 1000;
    }

    public static int getReadTimeout(Context context) {
        return config(context).readTimeoutSeconds * 1000;
    }
}
