package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PairTableReader extends BufferTable {
    /**
     * Sets the buffer to little-endian, since this format is little-endian. The int at the current
     * position is a relative offset to the root table, so adding the position gives an absolute
     * index.
     */
    public static PairTableReader wrap(ByteBuffer buffer) {
        PairTableReader reader = new PairTableReader();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        reader.tableOffset = buffer.getInt(buffer.position()) + buffer.position();
        reader.buffer = buffer;
        return reader;
    }

    public final String getKey() {
        // Vtable position 4 is slot 0 and 6 is slot 1 (4 + 2*slot). An absent field reads as
        // offset 0 and gives null.
        int offset = fieldOffset(4);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }

    public final String getValue() {
        int offset = fieldOffset(6);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }
}
