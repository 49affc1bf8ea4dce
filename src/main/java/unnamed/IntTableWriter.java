/*
 * Helpers that write FlatBuffers data through MessageBuilder: a three-slot table of offsets, and a
 * vector of 4-byte offsets.
 */
package unnamed;

import com.google.flatbuffers.Table;

public final class IntTableWriter extends Table {
    public static int createTriple(MessageBuilder builder, int first, int second, int third) {
        builder.startTable(3);
        builder.addOffsetField(2, third);
        builder.addOffsetField(1, second);
        builder.addOffsetField(0, first);
        return builder.endTable();
    }

    public static int createIntVector(MessageBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // FlatBuffers builds from back to front, so the elements are added last-first to keep
        // data[0] first in the vector.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
