/*
 * Single-method callback that hands back a keyword with its parsed suggestions.
 */
package unnamed;

import java.util.List;

/** A suggestion source's answer for one keyword. */
public interface SuggestionCallback {
    void onSuggestions(String keyword, List<SuggestionItem> list);
}
