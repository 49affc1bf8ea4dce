/*
 * Returns the builder's finished message as a byte array of just its used size.
 */
package unnamed;

/**
 * The finished bytes of a builder.
 */
public final class BufferFinisher {
    public static byte[] finish(MessageBuilder builder) {
        return builder.sizedByteArray();
    }
}
