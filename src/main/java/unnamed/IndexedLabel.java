/*
 * Mutable pair of an integer index and a text label.
 */
package unnamed;

public final class IndexedLabel
{
    public int    index;
    public String label;

    public IndexedLabel(int _index, String _label) {
        index = _index;
        label = _label;
    }
}
