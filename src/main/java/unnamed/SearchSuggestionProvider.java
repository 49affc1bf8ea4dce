/*
 * Reads the address of the app's own suggestion service from the SuggestPrefs settings, giving an
 * empty string when none is stored; an instance only keeps the context it was built with.
 */
package unnamed;

import android.content.Context;

/**
 * The app's own suggest API. Its address comes from s_suggest.prop ("suggest_api_url"); with none
 * set the source is skipped.
 */
public final class SearchSuggestionProvider {
    public final Context context;

    public SearchSuggestionProvider(Context context) {
        this.context = context;
    }

    public static String getSuggestUrl(Context context) {
        return SuggestPrefs.getInstance(context).getString("suggest_api_url", "");
    }
}
