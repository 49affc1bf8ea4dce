/*
 * Reads a root key/value table from a FlatBuffers buffer. Each getter returns null when its field
 * is absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PairTableReader extends Table {
    public static PairTableReader wrap(ByteBuffer buffer) {
        PairTableReader reader = new PairTableReader();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root table sits at the little-endian int found at the buffer's position plus that
        // position. The buffer's byte order is changed as a side effect.
        reader.__reset(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        return reader;
    }

    public final String getKey() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }

    public final String getValue() {
        int offset = __offset(6);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }
}
