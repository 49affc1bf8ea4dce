package unnamed;

import com.google.flatbuffers.Table;

public final class TableWriter extends Table {









    public static int createSimpleTable(MessageBuilder builder, int title, int flags, int code) {
        builder.startTable(3);
        builder.addIntField(2, code);
        builder.addOffsetField(1, flags);
        builder.addOffsetField(0, title);
        return builder.endTable();
    }

    public static int createIntVector(MessageBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
}
