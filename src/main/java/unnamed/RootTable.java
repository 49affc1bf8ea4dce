package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends Table {
    public static RootTable getRootAsRootTable(ByteBuffer _bb) { RootTable t = new RootTable(); _bb.order(ByteOrder.LITTLE_ENDIAN); t.__reset(_bb.getInt(_bb.position()) + _bb.position(), _bb); return t; }
    public String getName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public short getVersion() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
    public short getFlags() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
    public int getSize() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public String getDescription() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
    public RecordCursor getItem(int j) { RecordCursor obj = new RecordCursor(); int o = __offset(14); if (o!=0) { int x = __vector(o); x += j * 4; x = __indirect(x); obj.__init(x, bb);  return obj; } else return null; }
    public int getItemsLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
    public long getTimestamp() { int o = __offset(16); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
}
