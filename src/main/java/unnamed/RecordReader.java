/*
 * Views a FlatBuffers table, placed by __init, that holds four strings, a long and a short in
 * slots 0 to 5. An absent string reads as null and an absent number as 0.
 */
package unnamed;

import com.google.flatbuffers.Table;

public final class RecordReader extends Table {
    public void __init(int _i, java.nio.ByteBuffer _bb) { __reset(_i, _bb); }
    public final String getFirstText() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }

    public final String getSecondText() {
        int offset = __offset(6);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }

    public final String getThirdText() {
        int offset = __offset(8);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }

    public final long getLongValue() {
        int offset = __offset(10);
        // A vtable offset is 4 plus twice the slot index, so 4, 6, 8, 10, 12 and 14 map to slots 0
        // to 5; the long is slot 3.
        return offset != 0 ? this.bb.getLong(offset + this.bb_pos) : 0;
    }

    public final short getShortValue() {
        int offset = __offset(12);
        return offset != 0 ? this.bb.getShort(offset + this.bb_pos) : 0;
    }

    public final String getLastText() {
        int offset = __offset(14);
        return offset != 0 ? __string(offset + this.bb_pos) : null;
    }
}
