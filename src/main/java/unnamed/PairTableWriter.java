/*
 * Writes a two-slot FlatBuffers table with a key offset in slot 0 and a value offset in slot 1,
 * and returns its offset.
 */
package unnamed;

import com.google.flatbuffers.Table;

public final class PairTableWriter extends Table {
    public static int createPair(MessageBuilder builder, int key, int value) {
        builder.startTable(2);
        builder.addOffsetField(1, value);
        builder.addOffsetField(0, key);
        return builder.endTable();
    }
}
