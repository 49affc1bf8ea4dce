/*
 * Public pair of a position and an offset, both set by the constructor.
 */
package unnamed;

public class IntPair {
    public int offset = 0;
    public int position;

    public IntPair(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
