/*
 * Holds a mutable long of bit flags, shared through INSTANCE or newly made by create().
 */
package unnamed;

public final class BitFlags {

    public static final BitFlags INSTANCE = new BitFlags();

    public long bits = 0L;

    private BitFlags() {
    }

    public final boolean hasFlag(int flag) {
        // True only when every bit of flag is set; e.g. bits 6 (110) gives true for 2 (010), false
        // for 3 (011), and true for 0.
        return (bits & flag) == flag;
    }

    public static BitFlags create() {
        return new BitFlags();
    }

}
