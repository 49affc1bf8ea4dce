package unnamed;

public final class RecordCursor extends FlatBufferTable {
    public String getLabel() {
        int o = offset(4); return o != 0 ? string(o + position) : null;
    }
    public int getValue(int j) { int o = offset(6); return o != 0 ? buffer.getInt(vector(o) + j * 4) : 0; }
    public int getValuesLength() { int o = offset(6); return o != 0 ? vectorLength(o) : 0; }
    public int getCount() { int o = offset(8); return o != 0 ? buffer.getInt(o + position) : 0; }
    public short getKind() { int o = offset(10); return o != 0 ? buffer.getShort(o + position) : 0; }
    public ItemTable getChild(int j) { ItemTable obj = new ItemTable(); int o = offset(12); if (o!=0) { int x = vector(o); x += j * 4; x = indirect(x); obj.position = x; obj.buffer = buffer;  return obj; } else return null; }
    public int getChildrenLength() { int o = offset(12); return o != 0 ? vectorLength(o) : 0; }
    public long getId() { int o = offset(14); return o != 0 ? buffer.getLong(o + position) : 0L; }
}
