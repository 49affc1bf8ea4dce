package unnamed;

import android.os.SystemClock;
import android.support.annotation.AnyThread;

public final class ConfigStrings {
    public static final Tracker INSTANCE = new Tracker((byte) 0);

    @AnyThread


    public static final void setGlobalParams(final EventPayload params) {
        Tracker.setGlobalParams(params);
    }

    @AnyThread


    public static final int getInt(final String key, final int defValue) {
        SystemClock.elapsedRealtime();
        return CloudManager.instance.getInt(key, defValue);
    }

    @AnyThread


    public static final long getLong(final String key) {
        SystemClock.elapsedRealtime();
        return CloudManager.instance.getLong(key);
    }

    @AnyThread



    public static final String getString(final String key, final String defValue) {
        return Tracker.getString(key, defValue);
    }

    public static final class Tracker {

        private Tracker() {
        }

        public Tracker(final byte marker) {
            this();
        }

        @AnyThread


        public static void setGlobalParams(final EventPayload params) {
            SystemClock.elapsedRealtime();
            CloudManager.instance.initialize(params);
        }

        @AnyThread


        public static void addListener(final ResultCallback callback, final String... keys) {
            CloudManager.instance.registerCallback(callback, keys);
        }

        @AnyThread


        public static String getString(final String key, final String defValue) {
            SystemClock.elapsedRealtime();
            return CloudManager.instance.getString(key, defValue);
        }
    }

    /** A config value in minutes, seconds or a count: the long value, 0 when not set. */
    public static final long get(final String key) {
        return getLong(key);
    }

    public static final void setUrlProvider(final CloudSyncUrls urls) {
        CloudManager.setUrlProvider(urls);
    }

    /** Holds the one listener told when a config file has been replaced. */
    public static final class Registry {
        private static volatile FileChangeListener fileListener;

        public static void setFileListener(final FileChangeListener listener) {
            fileListener = listener;
        }

        static FileChangeListener getFileListener() {
            return fileListener;
        }
    }

    public interface OnLoaded {
        void onLoaded();
    }

    public interface FileChangeListener {
        void onFileChanged(String fileName);
    }

    public interface ResultCallback {
        void onResult(String key);
    }

    public interface CompleteCallback {
        void onComplete();
    }
}
