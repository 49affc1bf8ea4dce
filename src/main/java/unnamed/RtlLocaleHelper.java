/*
 * Reports whether the device locale needs right-to-left layout: true only when its lowercased
 * language is ar or fa, and false for a null locale or an empty language.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public final class RtlLocaleHelper {

    public static boolean isRtlLanguage() {
        Locale curLocale = LocaleUtils.getCurrentLocale();
        String lan = null;
        if (curLocale != null) {
            String language = curLocale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                lan = language.toLowerCase();
            }
        }
        return !TextUtils.isEmpty(lan) && (TextUtils.equals(lan, "ar") || TextUtils.equals(lan, "fa"));
    }
}
