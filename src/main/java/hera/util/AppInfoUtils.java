/*
 * getVersionCode also remembers the application context, which getAppName later reads, so the name
 * is only available after a version code has been asked for.
 */
package hera.util;

import android.content.Context;

/**
 * Version and name of the app being reported on.
 */
public final class AppInfoUtils {
    private static Context appContext;

    /** -1 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return HeraUtils.getVersionCode(context);
    }

    public static String getAppName() {
        if (appContext == null) {
            // Before any getVersionCode call there is no context, so the name is empty.
            return "";
        }
        CharSequence label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
