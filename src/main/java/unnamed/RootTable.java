package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends FlatBufferTable {
    public static RootTable getRootAsRootTable(ByteBuffer _bb) { RootTable t = new RootTable(); _bb.order(ByteOrder.LITTLE_ENDIAN); t.position = _bb.getInt(_bb.position()) + _bb.position(); t.buffer = _bb; return t; }
    public String getName() { int o = offset(4); return o != 0 ? string(o + position) : null; }
    public short getVersion() { int o = offset(6); return o != 0 ? buffer.getShort(o + position) : 0; }
    public short getFlags() { int o = offset(8); return o != 0 ? buffer.getShort(o + position) : 0; }
    public int getSize() { int o = offset(10); return o != 0 ? buffer.getInt(o + position) : 0; }
    public String getDescription() { int o = offset(12); return o != 0 ? string(o + position) : null; }
    public RecordCursor getItem(int j) { RecordCursor obj = new RecordCursor(); int o = offset(14); if (o!=0) { int x = vector(o); x += j * 4; x = indirect(x); obj.position = x; obj.buffer = buffer;  return obj; } else return null; }
    public int getItemsLength() { int o = offset(14); return o != 0 ? vectorLength(o) : 0; }
    public long getTimestamp() { int o = offset(16); return o != 0 ? buffer.getLong(o + position) : 0L; }
}
