/*
 * A sync record built from a RecordCursor or from explicit fields, with its values kept as one
 * comma-joined string; toContentValues maps the fields to short column keys, passing name through
 * encode, and intValues parses the string back into numbers.
 */
package unnamed

import android.content.ContentValues
import android.text.TextUtils
import android.util.Base64

class SyncRecord(val name: String) {
    var type = 0
    var state = 0
    var createdAt: Long = 0
    private var values = ""
    var lastSyncTime: Long = 0

    /**
     * The cursor's kind, count and id fill type, state and createdAt, while lastSyncTime stays 0.
     */
    constructor(cursor: RecordCursor) : this(cursor.label) {
        type = cursor.kind.toInt()
        state = cursor.count
        createdAt = cursor.id
        val count = cursor.valuesLength
        val sb = StringBuilder()
        // Values 3 and 7 become "3,7"; no values leaves an empty string, so intValues then returns
        // null.
        for (i in 0 until count) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(cursor.getValue(i))
        }
        values = sb.toString()
    }

    constructor(name: String, type: Int, values: String, lastSyncTime: Long, state: Int) : this(name) {
        this.type = type
        this.values = values
        this.lastSyncTime = lastSyncTime
        this.state = state
    }

    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("m_n", encode(name))
        contentValues.put("c3", type)
        contentValues.put("d", values)
        contentValues.put("l_s_t", lastSyncTime)
        contentValues.put("m_i", state)
        return contentValues
    }

    // Comma-separated values parsed as ints; trailing empty entries are ignored.
    val intValues: IntArray?
        get() {
            if (TextUtils.isEmpty(values)) {
                return null
            }
            // For "3,7," the split yields "3", "7" and "", and dropping trailing empties leaves 3
            // and 7.
            val split = values.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val values = IntArray(split.size)
            var i = 0
            for (s in split) {
                // A non-numeric entry makes parseInt throw NumberFormatException.
                values[i] = Integer.parseInt(s)
                i++
            }
            return values
        }


    // Obfuscates strings by XOR-ing each byte with 0x23 and Base64-encoding the result.
    companion object {
        fun encode(`in`: String): String {
            val bytes = xorBytes(`in`.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(bytes, 0)
        }

        /**
         * Mutates and returns the given array; encode and decode each pass a freshly made one.
         */
        private fun xorBytes(input: ByteArray): ByteArray {
            var i = 0
            while (i < input.size) {
                input[i] = (input[i].toInt() xor 35).toByte()
                i++
            }
            return input
        }

        /**
         * XOR-ing twice with the same byte restores the input, so decode reverses encode.
         */
        fun decode(`in`: String): String {
            return String(xorBytes(Base64.decode(`in`, 0)), Charsets.UTF_8)
        }
    }

    override fun toString(): String {
        return buildString {
        }
    }
}
