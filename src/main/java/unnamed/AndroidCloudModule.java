/*
 * Static helpers that write one FlatBuffers-style table of 22 slots and its offset vectors.
 * Strings, vectors and child tables must be built first, and their offsets passed in, because the
 * builder cannot nest objects while a table is open.
 */
package unnamed;

import com.google.flatbuffers.Table;

/**
 * The file-sync ("FU") report table and its vectors. The fields are in the order createReport
 * takes them, slots 0 to 21.
 */
public final class AndroidCloudModule extends Table {
    public static int createReport(MessageBuilder builder, int header, long time, short sequence, int device,
            int os, int locale, int packageName, int versionCode, int versionName, long channel,
            long installType, int primary, int secondary, int network, int apps, int pendingFiles,
            int fdc, int sdk, int screen, int sim, int storage, int memory) {
        builder.startTable(22);
        // Fields are added in size groups: 8-byte values first, then 4-byte ones, then the one
        // 2-byte value. The slot index passed with each value says which field it fills.
        builder.addLongField(10, installType);
        builder.addLongField(9, channel);
        builder.addLongField(1, time);
        builder.addOffsetField(21, memory);
        builder.addOffsetField(20, storage);
        builder.addOffsetField(19, sim);
        builder.addOffsetField(18, screen);
        builder.addIntField(17, sdk);
        builder.addIntField(16, fdc);
        builder.addOffsetField(15, pendingFiles);
        builder.addOffsetField(14, apps);
        builder.addOffsetField(13, network);
        builder.addOffsetField(12, secondary);
        builder.addOffsetField(11, primary);
        builder.addOffsetField(8, versionName);
        builder.addIntField(7, versionCode);
        builder.addOffsetField(6, packageName);
        builder.addOffsetField(5, locale);
        builder.addOffsetField(4, os);
        builder.addOffsetField(3, device);
        builder.addOffsetField(0, header);
        builder.addShortField(2, sequence);
        return builder.endTable();
    }

    public static int createPrimaryVector(MessageBuilder builder, int[] offsets) {
        return createOffsetVector(builder, offsets);
    }

    public static int createSecondaryVector(MessageBuilder builder, int[] offsets) {
        return createOffsetVector(builder, offsets);
    }

    public static int createAppsVector(MessageBuilder builder, int[] offsets) {
        return createOffsetVector(builder, offsets);
    }

    public static int createPendingFilesVector(MessageBuilder builder, int[] offsets) {
        return createOffsetVector(builder, offsets);
    }

    private static int createOffsetVector(MessageBuilder builder, int[] offsets) {
        // Each element is a 4-byte offset, aligned to 4 bytes.
        builder.startVector(4, offsets.length, 4);
        // The buffer is built back to front, so adding from the last offset down leaves offsets[0]
        // as the vector's first element.
        for (int i = offsets.length - 1; i >= 0; i--) {
            builder.addOffset(offsets[i]);
        }
        return builder.endVector();
    }
}
