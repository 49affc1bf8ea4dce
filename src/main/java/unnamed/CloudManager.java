/*
 * Three kinds of subscriber hear about syncs: ResultCallbacks with key filters and OnLoaded
 * listeners for config values, and for files the local FileChangeListener plus the main process
 * through a content provider insert. Nothing syncs until setUrlProvider is called; in the core
 * process it then queues the attribute sync and the file sync once on a background executor.
 * Config reads go straight to the store, so they return the last committed values or the caller's
 * default.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cloud config client. The attribute sync posts this install's identity to the attr sync url
 * and gets back a JSON object of config values, which are kept in the store "cloud_attr" (so every
 * process reads the same values) and announced to the registered listeners. The sync runs in the
 * process that AppVersionStore names as the core process, when the urls are set.
 */
public final class CloudManager {
    public static final CloudManager instance = new CloudManager();

    /**
     * Assigned only by setUrlProvider and read without a lock by sync and CloudFileSync.
     */
    private static CloudSyncUrls urls;
    private static final List<String> flaggedKeys = new ArrayList<>();
    private static final List<ConfigStrings.OnLoaded> listeners = new ArrayList<>();
    /**
     * callbacks and callbackKeys are parallel lists, where index i of callbackKeys holds callback
     * i's key filter, so both are changed together under the callbacks lock.
     */
    private final List<ConfigStrings.ResultCallback> callbacks = new ArrayList<>();
    private final List<String[]> callbackKeys = new ArrayList<>();
    private EventPayload params;

    private CloudManager() {
    }

    private static SharedPreferences store() {
        return PrefsHelper.getPreferences(AppVersionStore.getContext(), "cloud_attr");
    }

    public static CloudSyncUrls getCallback() {
        return urls;
    }

    static void setUrlProvider(CloudSyncUrls provider) {
        urls = provider;
        String core = AppVersionStore.getCoreProcessName();
        // Other processes only keep the provider; they neither sync nor fetch files.
        if (core != null && core.equals(ProcessNameUtils.getProcessName())) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The file sync runs after the attribute sync on the same worker, whether or
                    // not the attribute sync succeeded.
                    instance.sync();
                    CloudFileSync.run(AppVersionStore.getContext());
                }
            });
        }
    }

    public static void registerFlaggedKeys(String[] keys) {
        synchronized (flaggedKeys) {
            for (String key : keys) {
                flaggedKeys.add(key);
            }
        }
    }

    public static void registerListener(ConfigStrings.OnLoaded listener, String[] keys) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * A config file that was in the download cache is now in place: tell this process's file
     * listener, and the main process through its ProcessProvider so it reloads the file.
     */
    public static void sendCacheRemove(String fileName) {
        ConfigStrings.FileChangeListener listener = ConfigStrings.Registry.getFileListener();
        if (listener != null) {
            listener.onFileChanged(fileName);
        }
        Context context = AppVersionStore.getContext();
        try {
            ContentValues values = new ContentValues();
            values.put("key_update_filename", fileName);
            // The uri is built from the package name, so it points to this app's own provider; a
            // failed insert is ignored, leaving only the local listener told.
            context.getContentResolver().insert(Uri.parse("content://" + context.getPackageName() + ".processprovider/update"), values);
        } catch (Exception e) {
        }
    }

    public void initialize(EventPayload payload) {
        this.params = payload;
    }

    public void registerCallback(ConfigStrings.ResultCallback callback, String... keys) {
        synchronized (callbacks) {
            callbacks.add(callback);
            callbackKeys.add(keys);
        }
    }

    public String getString(String key, String defValue) {
        String value = store().getString(key, null);
        return value != null ? value : defValue;
    }

    public int getInt(String key, int defValue) {
        try {
            // A missing key gives null, whose trim throws, so both a missing and a non-numeric
            // value return defValue; " 42 " parses as 42.
            return Integer.parseInt(store().getString(key, null).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public long getLong(String key) {
        try {
            // Parses like getInt, with 0 as the fallback.
            return Long.parseLong(store().getString(key, null).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** One attribute sync; false when there is no url or the server gave no config. */
    public boolean sync() {
        CloudSyncUrls provider = urls;
        String url = provider != null ? provider.getAttrSyncUrl() : null;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            JSONObject request = new JSONObject();
            request.put("client_id", AppVersionStore.getClientId());
            request.put("channel", AppVersionStore.getChannelId());
            request.put("version", AppVersionStore.getVersionName());
            request.put("package", AppVersionStore.getContext().getPackageName());
            synchronized (flaggedKeys) {
                // Flagged keys go as one comma-joined string, such as "a,b".
                request.put("flagged", TextUtils.join(",", flaggedKeys));
            }
            if (params != null && params.getEventName() != null) {
                // The payload set by initialize adds one extra field named after its event.
                request.put(params.getEventName(), params.getEventData());
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 returns false before the store or any subscriber is touched.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject config = new JSONObject(buf.toString("UTF-8"));
            SharedPreferences.Editor editor = store().edit();
            List<String> changed = new ArrayList<>();
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text, and keys missing from this answer keep their
                // earlier values, since the editor is never cleared.
                editor.putString(key, config.getString(key));
                // Every key in the answer counts as changed, whether or not its value differs from
                // the stored one.
                changed.add(key);
            }
            // Committed before any subscriber runs, so a callback that reads the store sees the
            // new values.
            editor.commit();
            List<ConfigStrings.ResultCallback> cbs;
            List<String[]> cbKeys;
            synchronized (callbacks) {
                // Copies are taken under the locks and called outside them, so a subscriber that
                // registers another one while being called does not disturb the loop; the new one
                // waits for the next sync.
                cbs = new ArrayList<>(callbacks);
                cbKeys = new ArrayList<>(callbackKeys);
            }
            for (String key : changed) {
                for (int i = 0; i < cbs.size(); i++) {
                    String[] wanted = cbKeys.get(i);
                    // A null or empty filter matches every key; a callback with filter {"a"} gets
                    // onResult("a") once when the answer holds a and b.
                    if (wanted == null || wanted.length == 0 || java.util.Arrays.asList(wanted).contains(key)) {
                        cbs.get(i).onResult(key);
                    }
                }
            }
            List<ConfigStrings.OnLoaded> ls;
            synchronized (listeners) {
                ls = new ArrayList<>(listeners);
            }
            for (ConfigStrings.OnLoaded l : ls) {
                // OnLoaded listeners run once per successful sync, even when the answer is an
                // empty object.
                l.onLoaded();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path, early returns
                // included.
                conn.disconnect();
            }
        }
    }
}
