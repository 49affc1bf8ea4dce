/*
 * A process-wide PropertyFile stored in s_suggest.prop, created once through double-checked
 * locking.
 */
package unnamed;

import android.content.Context;

/**
 * Suggest 的 Preference
 */
public class SuggestPrefs extends PropertyFile {
    /**
     * volatile makes a thread that sees the field set also see the instance fully constructed.
     */
    private static volatile SuggestPrefs s_instance;

    private SuggestPrefs(Context context) {
        super(context, "s_suggest.prop");
    }

    public static SuggestPrefs getInstance(Context context) {
        if (s_instance == null) {
            synchronized (SuggestPrefs.class) {
                if (s_instance == null) {
                    // The application context is stored, so the singleton keeps no reference to
                    // the caller's Activity.
                    s_instance = new SuggestPrefs(context.getApplicationContext());
                }
            }
        }

        return s_instance;
    }
}
