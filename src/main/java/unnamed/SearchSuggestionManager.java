/*
 * Holds the two suggestion providers and sends their answers to one result listener. Both
 * providers report through the same callback, which passes a list on only while its keyword still
 * equals query. Callers must therefore set query before asking for suggestions. One instance per
 * process keeps the application context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * The query suggestion sources: the app's suggest API (searchProvider, a JSON POST) and the
 * engine's online suggest service (onlineProvider, through SuggestionWorker). Answers for the
 * keyword still in query go to resultListener; late answers for older keywords are dropped.
 */
public final class SearchSuggestionManager {
    private static SearchSuggestionManager instance;

    public final Context context;
    public String query;
    public SuggestionResultListener resultListener;
    public SearchSuggestionProvider searchProvider;
    public boolean searchEnabled;
    public SuggestionCallback providerCallback;
    public OnlineSuggestionProvider onlineProvider;
    public boolean onlineEnabled;
    public SuggestionCallback onlineCallback;

    private SearchSuggestionManager(Context context) {
        this.context = context;
        // For example, after "ca" then "cat", query is "cat", so a late answer for "ca" is
        // dropped. Nothing is delivered while resultListener is null, and with both query and
        // keyword null a list still passes.
        SuggestionCallback deliver = new SuggestionCallback() {
            @Override
            public void onSuggestions(String keyword, List<SuggestionItem> list) {
                if (resultListener != null && TextUtils.equals(keyword, query)) {
                    resultListener.onResultsReady(list);
                }
            }
        };
        searchProvider = new SearchSuggestionProvider(context);
        providerCallback = deliver;
        searchEnabled = true;
        onlineProvider = new OnlineSuggestionProvider(context);
        onlineCallback = deliver;
        onlineEnabled = true;
    }

    /**
     * The application context is stored so the long-lived singleton does not hold an activity.
     */
    public static synchronized SearchSuggestionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchSuggestionManager(context.getApplicationContext());
        }
        return instance;
    }
}
