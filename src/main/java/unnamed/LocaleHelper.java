/*
 * Keeps the user's chosen app language in the shared UI preferences, together with its display
 * name and a first-run flag, and applies it to contexts and activities. saveLocale stores the
 * locale text, and wrapContext reads it back for each context it is given. wrapContext returns a
 * new context whose configuration uses that locale, or the same context when nothing is saved.
 * applyLocale instead changes an existing activity's resources in place. The instance methods and
 * getAppLanguage read through the context held by AppVersionStore, so while that is null they see
 * "" and fall back to the system language.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own language, chosen on the language screen and kept in "app_sp_ui" (key
 * "app_locale", a value such as "hi_IN"); contexts are wrapped so their resources use it.
 * Nothing saved means the system language.
 */
public final class LocaleHelper {
    private static final String KEY_LOCALE = "app_locale";
    private static final String KEY_LOCALE_NAME = "app_locale_name";
    private static final String KEY_FIRST_RUN_DONE = "language_first_run_done";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LocaleHelper instance;

    private LocaleHelper() {
    }

    public static LocaleHelper getInstance() {
        if (instance == null) {
            synchronized (LocaleHelper.class) {
                if (instance == null) {
                    instance = new LocaleHelper();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(UiPrefs.NAME, Context.MODE_PRIVATE);
    }

    private static String savedLocale(Context context) {
        // A null context gives "", which every caller treats as "nothing saved" and answers with
        // the system locale.
        return context == null ? "" : prefs(context).getString(KEY_LOCALE, "");
    }

    public String getSavedLocale() {
        return savedLocale(AppVersionStore.getContext());
    }

    public void saveLocale(String locale, String displayName) {
        prefs(AppVersionStore.getContext()).edit().putString(KEY_LOCALE, locale)
                .putString(KEY_LOCALE_NAME, displayName).apply();
    }

    /** True until the language has been chosen once on the first-run screen. */
    public boolean isFirstRun() {
        // The absent flag reads as false, so a fresh install counts as first run until
        // markFirstRunDone stores true.
        return !prefs(AppVersionStore.getContext()).getBoolean(KEY_FIRST_RUN_DONE, false);
    }

    public void markFirstRunDone() {
        prefs(AppVersionStore.getContext()).edit().putBoolean(KEY_FIRST_RUN_DONE, true).apply();
    }

    /** Sets the locale on the activity's resources and the process default. */
    public void applyLocale(Locale locale, Activity activity) {
        // The process default changes too, so Locale-dependent formatting outside resources
        // follows the same language.
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        // Copies the current configuration so that only the locale changes and every other setting
        // stays as it was.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Language code of the app: the saved one, else the system's. */
    public static String getAppLanguage() {
        String saved = savedLocale(AppVersionStore.getContext());
        // For example, a saved "hi_IN" is parsed and gives "hi"; with nothing saved the current
        // system locale's language is returned.
        Locale locale = TextUtils.isEmpty(saved) ? LocaleUtils.getCurrentLocale() : LocaleUtils.parseLocale(saved);
        return locale.getLanguage();
    }

    /** The context with its configuration set to the saved locale; unchanged when none is saved. */
    public static Context wrapContext(Context context) {
        String saved = savedLocale(context);
        if (TextUtils.isEmpty(saved)) {
            return context;
        }
        Locale locale = LocaleUtils.parseLocale(saved);
        // Each wrap with a saved locale also resets the process default locale, not just the
        // returned context.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // A new context is returned; the resources of the context passed in keep their old
        // language.
        return context.createConfigurationContext(config);
    }

    /**
     * Same as wrapContext, as is attachLocale.
     */
    public static Context wrap(Context context) {
        return wrapContext(context);
    }

    public static Context attachLocale(Context context) {
        return wrapContext(context);
    }
}
