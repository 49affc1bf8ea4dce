/*
 * Works out an upper-case country code, never null, by trying each source in turn until one gives
 * a value.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country: the SIM's, else the network's, else the system locale's (upper case).
 */
public final class RegionUtils {
    public static String getCountryCode(Context context) {
        String code = null;
        // Any failure in the telephony lookup, such as a missing permission, is swallowed so the
        // locale fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing stable under locales with special case rules, e.g. "us"
        // → "US"; an empty answer from every source gives "".
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
