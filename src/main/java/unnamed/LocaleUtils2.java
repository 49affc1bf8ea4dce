/*
 * Holds the user's search settings: the chosen search engine's key in the UI preferences, voice
 * search in the app language, and the fine-location permission that pages may ask for. The engine
 * methods write, read, clear and compare one stored key, and the alias methods only delegate.
 * Voice search launches a speech-recognizer activity tagged with the app's language. Its answer
 * returns to the activity with REQUEST_VOICE_SEARCH, and a location prompt returns with
 * REQUEST_LOCATION.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.common.searchcore.bean.VidSEInfo;

/**
 * Search-side settings of the user: the chosen search engine (key kept in "app_sp_ui"), the
 * language of search and voice search, and the location permission that pages may ask for.
 */
public final class LocaleUtils2 {
    private static final String KEY_ENGINE = "search_engine_key";
    /**
     * These request codes let the activity's result callbacks tell these answers apart from its
     * other requests.
     */
    public static final int REQUEST_VOICE_SEARCH = 1044993;
    public static final int REQUEST_LOCATION = 1044994;
    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    /** The app's language as a search locale such as "hi_IN"; the system's when none is saved. */
    private static String getLocale(Context context) {
        String saved = LocaleHelper.getInstance().getSavedLocale();
        // The fallback uses Locale.toString, for example "en_US", so it has the same shape as a
        // saved value.
        return TextUtils.isEmpty(saved) ? LocaleUtils.getCurrentLocale().toString() : saved;
    }

    // search engine

    public static String getSavedKey(Context context) {
        // Gives "" when no engine has been chosen or after clearSavedKey.
        return context.getSharedPreferences(UiPrefs.NAME, Context.MODE_PRIVATE).getString(KEY_ENGINE, "");
    }

    public static String getDefaultEngineKey(Context context) {
        return getSavedKey(context);
    }

    public static void saveKey(Context context, VidSEInfo info) {
        // Only the engine's key is stored, not the rest of the VidSEInfo.
        context.getSharedPreferences(UiPrefs.NAME, Context.MODE_PRIVATE).edit().putString(KEY_ENGINE, info.key).apply();
    }

    public static void saveDefaultEngine(Context context, VidSEInfo info) {
        saveKey(context, info);
    }

    public static void clearSavedKey(Context context) {
        context.getSharedPreferences(UiPrefs.NAME, Context.MODE_PRIVATE).edit().remove(KEY_ENGINE).apply();
    }

    /** Engine keys are compared without regard to case. */
    public static boolean matchKey(String savedKey, String key) {
        // For example, "abc" matches "ABC"; a null saved key never matches, and neither does a
        // null key, because equalsIgnoreCase(null) is false.
        return savedKey != null && savedKey.equalsIgnoreCase(key);
    }

    public static boolean isSameEngine(String savedKey, String key) {
        return matchKey(savedKey, key);
    }

    // voice search

    public static boolean isVoiceSearchEnabled(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Voice search counts as available when at least one installed activity handles the
        // recognize-speech intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void startVoiceSearch(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // Speech recognizers take a language tag, so "hi_IN" is sent as "hi-IN".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getLocale(activity).replace('_', '-'));
        try {
            // Any failure to start, such as no recognizer being present, is swallowed, so the tap
            // simply does nothing.
            activity.startActivityForResult(intent, REQUEST_VOICE_SEARCH);
        } catch (Exception e) {
        }
    }

    public static void launch(Activity activity) {
        startVoiceSearch(activity);
    }

    // location permission for pages

    public static boolean supportsPermissionPrompt(Activity activity) {
        // Runtime permission prompts exist from API 23 on; the activity argument does not affect
        // the answer.
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isPermissionNeeded(Context context) {
        // The permission is needed whenever fine location has not been granted yet.
        return !PermissionUtils.hasFineLocationPermission(context);
    }

    public static void requestPermission(Activity activity) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with
        // REQUEST_LOCATION.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }
}
