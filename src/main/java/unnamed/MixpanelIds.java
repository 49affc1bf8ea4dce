/*
 * Reads the two ids directly from the SharedPreferences file the Mixpanel library writes,
 * returning null when there is no app context or no stored value.
 */
package unnamed;

import android.content.Context;

/**
 * The Mixpanel distinct ids (the people id and the device id) stored by the Mixpanel library, null
 * while it stored none.
 */
public final class MixpanelIds {
    private static String read(String key) {
        Context context = AppVersionStore.getContext();
        // Mode 0 is MODE_PRIVATE; the file name has to match the library's own for these reads to
        // find anything.
        return context == null ? null : context.getSharedPreferences("com.mixpanel.android.mpmetrics.MixpanelAPI", 0).getString(key, null);
    }

    public static String getPrimaryId() {
        return read("people_distinct_id");
    }

    public static String getSecondaryId() {
        return read("events_distinct_id");
    }
}
