package unnamed;

public final class ItemTable extends FlatBufferTable {





    public String getTitle() {
        int o = offset(4); return o != 0 ? string(o + position) : null; }
    public String getUrl() {
        int o = offset(6); return o != 0 ? string(o + position) : null; }
    public byte getCode() {
        int o = offset(8); return o != 0 ? buffer.get(o + position) : 0; }
}
