/*
 * XOR is its own inverse, so decrypt(encrypt(s, k), k) gives back the UTF-8 bytes of s, and the
 * output is always as long as the input.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * The byte cipher of the search config files: each byte is XORed with the key's bytes in turn,
 * so encrypt and decrypt are the same operation.
 */
public final class CipherUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String content, String key) {
        return xor(content.getBytes(UTF8), key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return xor(data, key);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 2-byte key, data bytes 0, 2, 4 use key byte 0 and bytes 1,
            // 3, 5 use key byte 1.
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
