package unnamed;

import com.google.flatbuffers.Table;

public final class ItemTable extends Table {





    public void __init(int _i, java.nio.ByteBuffer _bb) { __reset(_i, _bb); }
    public String getTitle() {
        int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public String getUrl() {
        int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public byte getCode() {
        int o = __offset(8); return o != 0 ? bb.get(o + bb_pos) : 0; }
}
