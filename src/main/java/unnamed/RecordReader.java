package unnamed;

public final class RecordReader extends BufferTable {
    /**
     * The getters read slots 0 to 5 at vtable positions 4 to 14. An absent string gives null, and
     * an absent number gives 0.
     */
    public final String getFirstText() {
        int offset = fieldOffset(4);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }

    public final String getSecondText() {
        int offset = fieldOffset(6);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }

    public final String getThirdText() {
        int offset = fieldOffset(8);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }

    public final long getLongValue() {
        int offset = fieldOffset(10);
        // Reads with the buffer's byte order, which wrap in RootTableReader set to little-endian.
        return offset != 0 ? this.buffer.getLong(offset + this.tableOffset) : 0;
    }

    public final short getShortValue() {
        int offset = fieldOffset(12);
        return offset != 0 ? this.buffer.getShort(offset + this.tableOffset) : 0;
    }

    public final String getLastText() {
        int offset = fieldOffset(14);
        return offset != 0 ? readString(offset + this.tableOffset) : null;
    }
}
