/*
 * A news request item whose getTitle gives the channel request's withMenu flag as text.
 */
package unnamed;

/**
 * A request for news content. position is the load type (0 refresh, 1 load more), isSelected
 * whether the request may use and fill the local cache, isLoading whether the user asked for it
 * (then the cache is skipped) and isExpanded whether the channel menu comes with the answer.
 */
public class NewsRequest extends BaseItem {

    /** The channel request's withMenu value. */
    @Override
    public String getTitle() {
        // For example, isExpanded true gives "1" and false gives "0".
        return isExpanded ? "1" : "0";
    }
}
