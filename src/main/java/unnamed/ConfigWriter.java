package unnamed;

import com.google.flatbuffers.Table;

public final class ConfigWriter extends Table {










    public static int createConfigTable(MessageBuilder builder, int expression, long codeLength, short values, int description, int name, int items, int related, int id, int digest, long source, long frames, int process, int path, int message, int document, int context, int notes, int nested, int details, int features, int extras) {
        builder.startTable(22);
        builder.addLongField(11, frames); builder.addLongField(10, source); builder.addLongField(2, codeLength);
        builder.addOffsetField(21, extras); builder.addOffsetField(20, features); builder.addOffsetField(19, details);
        builder.addOffsetField(18, nested); builder.addIntField(17, notes); builder.addOffsetField(16, context);
        builder.addOffsetField(15, document); builder.addIntField(14, message); builder.addOffsetField(13, path); builder.addOffsetField(12, process); builder.addOffsetField(9, digest); builder.addIntField(8, id); builder.addOffsetField(7, related);
        builder.addOffsetField(6, items); builder.addOffsetField(5, name); builder.addOffsetField(4, description); builder.addOffsetField(1, 0); builder.addOffsetField(0, expression); builder.addShortField(3, values);
        return builder.endTable();
    }

    public static int createFieldsVector(MessageBuilder builder, int[] details) { builder.startVector(4, details.length, 4); for (int i = details.length - 1; i >= 0; i--) builder.addOffset(details[i]); return builder.endVector(); }
    public static int createDataVector(MessageBuilder builder, int[] items) { builder.startVector(4, items.length, 4); for (int i = items.length - 1; i >= 0; i--) builder.addOffset(items[i]); return builder.endVector(); }
    public static int createIndexVector(MessageBuilder builder, int[] context) { builder.startVector(4, context.length, 4); for (int i = context.length - 1; i >= 0; i--) builder.addOffset(context[i]); return builder.endVector(); }
}
