/*
 * Reads the int stat setting from the application's manifest meta-data, returning 0 when there is
 * no app context, no meta-data or no entry, and logs named text events on the "neptune" tracker.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The cloud SDK's stat settings from the app manifest: the int meta-data "neptune.stat.config"
 * of the application (0 when absent, which turns the cloud stats off), and its event logger.
 */
public final class ManifestParser {
    private ManifestParser() {
    }

    public static int getConfig() {
        Context context = AppVersionStore.getContext();
        if (context == null) {
            return 0;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives the default 0 when the key is missing or holds a value that is
            // not an int.
            return info.metaData == null ? 0 : info.metaData.getInt("neptune.stat.config", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Handled like absent meta-data, so the cloud stats stay off.
            return 0;
        }
    }

    /** A text event with the given name on the "neptune" tracker. */
    public static void logEvent(String name) {
        Tracker.get("neptune").logTextEvent("neptune", name, null);
    }
}
