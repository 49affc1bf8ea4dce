/*
 * Converts locale strings to Locale objects, lists the languages offered for selection, and reads
 * the device's current locale from system resources.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocaleUtils {

    /**
     * Splits at the first occurrence of one separator character, or of a second one if the first
     * never occurs; with neither, the whole string becomes the language. The text after the
     * separator becomes the country, so a trailing separator gives an empty country, and a null
     * argument throws.
     */
    public static Locale parseLocale(String localeStr) {
        int index = localeStr.indexOf(45);
        if (index == -1) {
            index = localeStr.indexOf(95);
            if (index == -1) {
                return new Locale(localeStr);
            }
        }
        String language = localeStr.substring(0, index);
        String country = localeStr.substring(index + 1);
        return new Locale(language, country);
    }

    /**
     * Builds a new four-entry list on each call.
     */
    public static List<PageItem> getSupportedLanguages() {
        List<PageItem> languages = new ArrayList<>();
        languages.add(new PageItem("हिन्दी（Hindi）", "hi_IN", "hi_IN","hi"));
        languages.add(new PageItem("தமிழ்（Tamil）", "ta_IN", "ta_IN","ta"));
        languages.add(new PageItem("తెలుగు（Telugu）", "te_IN", "te_IN","te"));
        languages.add(new PageItem("English", "en_IN", "en_IN","en"));
        return languages;
    }

    /**
     * Reads the system-wide configuration, not the app's, and takes the first entry of the locale
     * list on API N and later. If that throws or yields null, it falls back to the first default
     * locale from LocaleListCompat.
     */
    public static Locale getCurrentLocale() {
        Locale curLocale = null;
        try {
            final Resources system = Resources.getSystem();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                curLocale = system.getConfiguration().getLocales().get(0);
            } else {
                curLocale = system.getConfiguration().locale;
            }
        } catch (Throwable e) {
        }
        if (curLocale == null) {
            curLocale = LocaleListCompat.getDefault().get(0);
        }
        return curLocale;
    }
}
