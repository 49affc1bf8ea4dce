/*
 * Holds one fixed listener that forwards each suggestion batch to whichever callback is set when
 * the batch arrives.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The engine's online suggest service; SuggestionWorker's answers go on to callback. */
public final class OnlineSuggestionProvider {
    final Context context;
    /**
     * May be set or replaced at any time; while it is null, arriving suggestions are dropped.
     */
    public SuggestionCallback callback;
    public final SuggestionListener listener = new SuggestionListener() {
        @Override
        public void onSuggestions(String keyword, List<SuggestionItem> list) {
            if (callback != null) {
                callback.onSuggestions(keyword, list);
            }
        }
    };

    public OnlineSuggestionProvider(Context context) {
        this.context = context;
    }
}
