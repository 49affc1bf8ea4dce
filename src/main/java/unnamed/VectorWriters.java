/*
 * Two overloads write each element as a string through MessageBuilder.createString and return the
 * offsets in input order.
 */
package unnamed;

/**
 * Writes each element as a string into the builder; the offsets, or null for a null array.
 */
public final class VectorWriters {

    public static int[] writeArray(MessageBuilder builder, String[] values) {
        if (values == null) {
            return null;
        }
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null element is written as "", so there is still one offset per element.
            offsets[i] = builder.createString(values[i] == null ? "" : values[i]);
        }
        return offsets;
    }

    public static int[] writeArray(MessageBuilder builder, int[] values) {
        if (values == null) {
            return null;
        }
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Ints are written as decimal text, so 42 becomes "42", not a number.
            offsets[i] = builder.createString(String.valueOf(values[i]));
        }
        return offsets;
    }
}
