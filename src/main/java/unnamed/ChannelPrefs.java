/*
 * Stores the source list as one newline-separated string in a private preferences file, reached
 * through AppVersionStore's context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The install sources (referrers) the app was attributed to, newest first, and when one was last
 * recorded.
 */
public final class ChannelPrefs {

    private static SharedPreferences prefs() {
        return AppVersionStore.getContext().getSharedPreferences("channel_prefs", Context.MODE_PRIVATE);
    }

    /** The recorded sources, newest first; empty when none was recorded. */
    public static String[] getSources() {
        String sources = prefs().getString("sources", "");
        // An empty stored string gives an empty array instead of the single empty element split
        // would return.
        return TextUtils.isEmpty(sources) ? new String[0] : sources.split("\n");
    }

    public static long getLastRecordTime() {
        return prefs().getLong("last_record_time", 0L);
    }

    /**
     * Records referrer as the current source. True when it differs from the source recorded
     * before, which then stays in the list behind it.
     */
    public static boolean isChannelChanged(String referrer) {
        String[] sources = getSources();
        // Only the newest entry is compared, so an older repeat is added again: with "b\na"
        // stored, referrer "a" stores "a\nb\na" and returns true, while "b" only refreshes the
        // time and returns false.
        boolean changed = sources.length == 0 || !sources[0].equals(referrer);
        SharedPreferences.Editor editor = prefs().edit();
        if (changed) {
            // Newlines in the referrer become spaces, so splitting gives back exactly one entry
            // for it.
            String clean = referrer.replace('\n', ' ');
            editor.putString("sources", sources.length == 0 ? clean : clean + "\n" + TextUtils.join("\n", sources));
        }
        editor.putLong("last_record_time", System.currentTimeMillis());
        // commit writes synchronously, so the list and time are saved before the result is
        // returned.
        editor.commit();
        return changed;
    }
}
