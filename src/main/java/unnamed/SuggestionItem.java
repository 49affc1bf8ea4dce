/*
 * Mutable holder for the display text of one suggestion.
 */
package unnamed;

/** One query suggestion for typed words (from the suggest server). */
public final class SuggestionItem {
    public String title;

    public SuggestionItem(String title) {
        this.title = title;
    }
}
