/*
 * Wraps a FlatBuffers buffer as its root table and gives access to the nested RecordReader in slot
 * 3 (vtable offset 10), or null when that field is absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTableReader extends Table {
    public static RootTableReader wrap(ByteBuffer buffer) {
        RootTableReader reader = new RootTableReader();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        reader.__reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return reader;
    }

    public final RecordReader getRecord() {
        RecordReader reader = new RecordReader();
        int offset = __offset(10);
        if (offset == 0) {
            return null;
        }
        // The field holds a relative offset, and __indirect turns it into the nested table's
        // absolute position in the same buffer.
        int tableOffset = __indirect(offset + this.bb_pos);
        ByteBuffer buffer = this.bb;
        reader.__init(tableOffset, buffer);
        return reader;
    }
}
