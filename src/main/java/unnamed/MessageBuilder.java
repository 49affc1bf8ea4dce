/*
 * A FlatBufferBuilder whose field adders always use zero as the default, so writers pass only the
 * slot and the value.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers' builder with the table-field adders the writers call: a field equal to 0 (false)
 * is left out of its table, as FlatBuffers does for defaults.
 */
public class MessageBuilder extends FlatBufferBuilder {

    public final void addLongField(int slot, long value) {
        // The builder writes the field only when it differs from the default or defaults are
        // forced; a reader gets 0 back for an omitted field.
        addLong(slot, value, 0L);
    }

    public final void addIntField(int slot, int value) {
        addInt(slot, value, 0);
    }

    public final void addShortField(int slot, short value) {
        addShort(slot, value, 0);
    }

    public final void addBooleanField(int slot, boolean value) {
        addBoolean(slot, value, false);
    }

    public final void addOffsetField(int slot, int offset) {
        // Offset 0 means no object, so an absent child table or string is simply left out.
        addOffset(slot, offset, 0);
    }
}
