/*
 * Stateless codec that uses a fresh Inflater or Deflater per call and ends it afterwards, so one
 * instance can be shared. decode loops until the stream ends or stalls; encode loops until all
 * input is flushed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The "deflate" content encoding (zlib stream). A body that does not decode gives null.
 */
final class DeflateCodec implements ContentEncoding.Codec {

    @Override
    public byte[] decode(byte[] input) {
        Inflater inflater = new Inflater();
        inflater.setInput(input);
        // Starts at twice the input size, e.g. 2000 bytes for a 1000-byte body; the stream grows
        // when more is needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length * 2);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // A zero read that needs more input or a dictionary means a truncated stream or a
                // preset dictionary; breaking stops the loop from spinning, and the bytes decoded
                // so far are returned.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // Corrupt data gives null rather than partial output.
            return null;
        } finally {
            // end frees the native zlib memory on every path.
            inflater.end();
        }
        return out.toByteArray();
    }

    @Override
    public byte[] encode(byte[] input) {
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        // finish marks the whole input as given, so deflate flushes everything and finished() can
        // become true.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }
}
