/*
 * Lazy singleton over the property file of this name, with a read that never returns null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class MpPropertyStore extends PropertyFile {
    private static MpPropertyStore instance;

    private MpPropertyStore(Context context) {
        super(context, "vid_max_ad_mp.prop");
    }

    public static MpPropertyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (MpPropertyStore.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and only its application context is
                    // kept.
                    instance = new MpPropertyStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final String getPropertyOrEmpty(String key) {
        String property = read(key);
        return TextUtils.isEmpty(property) ? "" : property;
    }
}
