/*
 * Abstract list item with a position, selected, expanded and loading flags, and a title that each
 * subclass supplies.
 */
package unnamed;

public abstract class BaseItem {

    public int position = 0;

    public boolean isSelected = false;

    public boolean isExpanded = false;

    public boolean isLoading = false;

    public BaseItem() {

    }

    public abstract String getTitle();

}
