/*
 * Static helpers that read the app's install location, channel and install flags, each with a
 * fallback value instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Install facts for the file-sync report.
 */
public final class DevUtils {
    private DevUtils() {
    }

    /** The name of the folder the installed apk lies in. */
    public static String getApkFolderName(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (sourceDir == null) {
            // Empty rather than null when the path or its parent is missing.
            return "";
        }
        File parent = new File(sourceDir).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** The manifest channel as a number; 0 when it is not one. */
    public static long getChannelCode(Context context) {
        try {
            // The channel is trimmed first, so " 42 " gives 42; anything non-numeric, or a failure
            // while reading it, gives 0.
            return Long.parseLong(AppVersionStore.getChannel().trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 0 for a user install, 1 for a system app, 2 for an updated system app. */
    public static long getInstallType(Context context) {
        int flags = context.getApplicationInfo().flags;
        // The updated flag is tested first because an updated system app also carries FLAG_SYSTEM;
        // testing FLAG_SYSTEM first would give 1 for such an app.
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 2L;
        }
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1L : 0L;
    }
}
