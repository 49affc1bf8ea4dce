/*
 * Encrypts bytes with an RSA public key, block by block, in one call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as X.509 bytes (PKCS#1 v1.5 padding). Data longer than
 * one block is encrypted block by block and the blocks are joined.
 */
public final class RsaUtils {
    /**
     * Any failure, including bad key bytes or null data, comes out as an IllegalStateException.
     * Empty data gives an empty array.
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] keyBytes) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The output size is the key's size in bytes, and PKCS#1 v1.5 padding takes 11 bytes
            // of it. With a 2048-bit key that is 256 − 11 = 245, so 300 bytes of data go as 245 +
            // 55 and give 512 bytes.
            int block = cipher.getOutputSize(0) > 0 ? cipher.getOutputSize(0) - 11 : 117;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
