/*
 * Contract for an item that reports whether it is enabled and what its index is.
 */
package unnamed;

public interface ItemState
{
    boolean isEnabled();

    int getIndex();
}
