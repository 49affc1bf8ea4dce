/*
 * Uses the JDK gzip streams and works wholly in memory on byte arrays. Decode inflates, encode
 * deflates, and either reports an I/O failure as null instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The "gzip" content encoding. A body that does not decode gives null.
 */
final class GzipCodec implements ContentEncoding.Codec {

    @Override
    public byte[] decode(byte[] input) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(input))) {
            // Twice the compressed size is only the starting capacity; the output buffer grows as
            // needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(input.length * 2);
            byte[] buffer = new byte[4096];
            int n;
            // Loops until read returns -1 at the end of the data. Input that is not gzip fails in
            // the GZIPInputStream constructor with an IOException.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] encode(byte[] input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(input);
        } catch (IOException e) {
            return null;
        }
        // Taken only after try-with-resources has closed the gzip stream, which writes the
        // trailer; reading earlier would give truncated output.
        return out.toByteArray();
    }
}
