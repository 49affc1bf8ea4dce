/*
 * Builds a FlatBuffers message by hand, with one record table inside a vector of the root table.
 * It reads the message back as RootTable and SyncRecord, then checks the getters and the
 * ContentValues the record produces.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sync record written as FlatBuffers is read back through RootTable/RecordCursor into SyncRecord. */
@RunWith(RobolectricTestRunner.class)
public class SyncRecordFlatBuffersTest {

    @Test
    public void recordRoundTripsThroughReader() {
        MessageBuilder mb = new MessageBuilder();
        // Strings and vectors are created before startTable because a FlatBuffers table cannot be
        // built while another object is open.
        int label = mb.createString("news_sync");
        int values = TableWriter.createIntVector(mb, new int[] {3, 5});
        // The asserts tie the slots to the getters: slot 0 to getName, 1 to getIntValues, 3 to
        // getType and 5 to getCreatedAt, and slot 2's value 2 comes back as m_i.
        mb.startTable(6);
        mb.addLongField(5, 1234567L);
        mb.addOffsetField(1, values);
        mb.addIntField(2, 2);
        mb.addOffsetField(0, label);
        mb.addShortField(3, (short) 7);
        int record = mb.endTable();
        int items = ConfigWriter.createDataVector(mb, new int[] {record});
        mb.startTable(7);
        mb.addOffsetField(5, items);
        mb.finish(mb.endTable());

        RootTable root = RootTable.getRootAsRootTable(ByteBuffer.wrap(BufferFinisher.finish(mb)));
        assertEquals(1, root.getItemsLength());
        SyncRecord sync = new SyncRecord(root.getItem(0));

        assertEquals("news_sync", sync.getName());
        assertEquals(7, sync.getType());
        assertEquals(1234567L, sync.getCreatedAt());
        assertArrayEquals(new int[] {3, 5}, sync.getIntValues());
        ContentValues cv = sync.toContentValues();
        assertEquals("news_sync", SyncRecord.Companion.decode(cv.getAsString("m_n")));
        assertEquals("3,5", cv.getAsString("d"));
        assertEquals(Integer.valueOf(2), cv.getAsInteger("m_i"));
    }
}
