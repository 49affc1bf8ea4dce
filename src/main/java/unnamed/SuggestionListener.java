/*
 * Callback that pairs each suggestion list with its keyword, so a receiver can match an answer to
 * its query.
 */
package unnamed;

import java.util.List;

/** SuggestionWorker's answer for one keyword, on the main thread. */
public interface SuggestionListener {
    void onSuggestions(String keyword, List<SuggestionItem> list);
}
