/*
 * Builds small event bundles and hands them to AppVersionStore.logEvent: one names the page being
 * shown, the other carries a referrer string with a permission result code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public final class AnalyticsLogger {
    public static void logPageName(Context activity, String pageName) {
        // A null or empty page name falls back to the simple class name of the given context, such
        // as the calling activity.
        if (TextUtils.isEmpty(pageName)) {
            pageName = activity.getClass().getSimpleName();
        }
        Bundle b = new Bundle();
        b.putString("name_s", pageName);
        AppVersionStore.logEvent("xAlex", 67297141, b);
    }

    public static void logPermissionCode(String referrer, int result) {
        Bundle b = new Bundle();
        b.putString("referrer_data_s", referrer);
        b.putInt("permission_code_l", result);
        AppVersionStore.logEvent("neptune", 67288693, b);
    }
}
