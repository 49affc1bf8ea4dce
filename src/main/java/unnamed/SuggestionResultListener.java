/*
 * Callback that receives a finished suggestion list without the keyword it answers.
 */
package unnamed;

import java.util.List;

/** Receives the query suggestions for the words being typed. */
public interface SuggestionResultListener {
    void onResultsReady(List<SuggestionItem> list);
}
