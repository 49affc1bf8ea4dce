/*
 * Writes a three-slot FlatBuffers table through MessageBuilder, with offsets in slots 0 and 1 and
 * a boolean in slot 2, and returns the finished table's offset.
 */
package unnamed;

import com.google.flatbuffers.Table;

public final class FlagTableWriter extends Table {
    public static int createFlagged(MessageBuilder builder, int first, int second, boolean flag) {
        builder.startTable(3);
        builder.addOffsetField(1, second);
        builder.addOffsetField(0, first);
        builder.addBooleanField(2, flag);
        return builder.endTable();
    }
}
