/*
 * Writes one app record as a four-field FlatBuffers table through MessageBuilder and returns the
 * table's offset.
 */
package unnamed;

import com.google.flatbuffers.Table;

/**
 * An app of the file-sync report: package name, version code, version name and whether it is
 * another package than this app.
 */
public final class AppRecordTable extends Table {
    public static int create(MessageBuilder builder, int packageName, int versionCode, int versionName, boolean other) {
        // The string offsets must be created before startTable; the slot numbers, not the order of
        // the add calls, decide where a reader finds each field.
        builder.startTable(4);
        builder.addOffsetField(2, versionName);
        builder.addIntField(1, versionCode);
        builder.addOffsetField(0, packageName);
        builder.addBooleanField(3, other);
        return builder.endTable();
    }
}
