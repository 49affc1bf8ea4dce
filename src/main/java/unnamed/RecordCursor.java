package unnamed;

import com.google.flatbuffers.Table;

public final class RecordCursor extends Table {
    public void __init(int _i, java.nio.ByteBuffer _bb) { __reset(_i, _bb); }
    public String getLabel() {
        int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null;
    }
    public int getValue(int j) { int o = __offset(6); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
    public int getValuesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
    public int getCount() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public short getKind() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
    public ItemTable getChild(int j) { ItemTable obj = new ItemTable(); int o = __offset(12); if (o!=0) { int x = __vector(o); x += j * 4; x = __indirect(x); obj.__init(x, bb);  return obj; } else return null; }
    public int getChildrenLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
    public long getId() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
}
