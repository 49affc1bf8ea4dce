/*
 * Builds a flat JSONObject from Build fields, the default locale and the package's version code,
 * and returns its text form. A failed put leaves the keys written so far.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's basic data as a JSON text: model, maker, system version, locale and app version.
 */
public final class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            // Locale text such as en_US, taken from the default locale at call time.
            info.put("locale", Locale.getDefault().toString());
            info.put("package", context.getPackageName());
            info.put("version_code", hera.util.HeraUtils.getVersionCode(context));
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return info.toString();
    }
}
