/*
 * Builds one Properties object in the private constructor, loading the asset copy and then the
 * files-directory copy into it, and hands out a single process-wide instance through getInstance.
 */
package org.brisarex.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The push SDK's settings, read once from push_sdk.prop: first the app's assets, then the copy in
 * its files directory, which overrides them. Keys: sender.id (GCM sender), server.url (push
 * server), bind.interval.hours (how long a bind stays fresh, 24 when unset).
 */
public final class PushSdkProp {
    private static PushSdkProp instance;
    private final Properties properties = new Properties();

    private PushSdkProp(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("push_sdk.prop");
            // A missing or unreadable asset is ignored, and the properties stay empty until the
            // file copy loads.
            properties.load(in);
        } catch (Exception ignored) {
        } finally {
            close(in);
        }
        File file = new File(context.getFilesDir(), "push_sdk.prop");
        if (file.isFile()) {
            in = null;
            try {
                in = new FileInputStream(file);
                // Loading into the same object overrides only the keys present in the file; keys
                // set only by the asset survive.
                properties.load(in);
            } catch (Exception ignored) {
            } finally {
                close(in);
            }
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized PushSdkProp getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold an activity. The
            // first caller builds it and later contexts are ignored, so a changed file is only
            // read in a new process.
            instance = new PushSdkProp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public int getBindIntervalHours() {
        String value = properties.getProperty("bind.interval.hours");
        if (!TextUtils.isEmpty(value)) {
            try {
                // Whitespace is trimmed, so " 12 " gives 12; text that is not an integer falls
                // back to 24, while zero or negative values pass through.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 24;
    }
}
