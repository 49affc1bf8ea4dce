/*
 * Applies a WebSettings option by reflection, and only on API 18 and below.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

public final class WebSettingsHelper {
    /**
     * API 15 and below use WebSettings, and API 16 to 18 use WebSettingsClassic. Newer versions
     * get null, as does a class that cannot be found.
     */
    private static Class<?> findWebSettingsClass() {
        Class<?> cl = null;
        if (Build.VERSION.SDK_INT <= 18) {
            try {
                if (Build.VERSION.SDK_INT <= 15) {
                    cl = Class.forName("android.webkit.WebSettings");
                } else {
                    cl = Class.forName("android.webkit.WebSettingsClassic");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cl;
    }

    /**
     * Only the name setPageCacheCapacity has an effect: it is invoked with 5. Any other name,
     * newer API levels and reflection failures leave the settings unchanged and raise no error.
     */
    public static void applyWebSetting(WebSettings webSettings, String webSettingsMethodName) {
        try {
            if (Build.VERSION.SDK_INT <= 18) {
                Class<?> webSettingsClass = findWebSettingsClass();
                if (webSettingsClass != null) {
                    if (TextUtils.equals(webSettingsMethodName, "setPageCacheCapacity")) {
                        Method method = webSettingsClass.getMethod("setPageCacheCapacity", Integer.TYPE);
                        method.invoke(webSettings, 5);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
