package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;

public final class StreamReader {

    public static final String LINE_SEPARATOR;
    public static final char FILE_SEPARATOR = File.separatorChar;

    static {
        final StringBuilderWriter buf = new StringBuilderWriter(4);
        final PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    public static void closeQuietly(final InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(final OutputStream output) {
        closeQuietly((Closeable) output);
    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (final IOException ioe) {
        }
    }

    public static byte[] toByteArray(final InputStream input) throws IOException {
        final ByteArrayBuilder output = new ByteArrayBuilder();
        final byte[] buffer = new byte[4096];

        for (int n; -1 != (n = input.read(buffer));) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public static String toString(final InputStream input, final String encoding) throws IOException {
        final Charset charset = Charsets.toCharset(encoding);
        final StringBuilderWriter sw = new StringBuilderWriter();

        copy(new InputStreamReader(input, Charsets.toCharset(charset)), sw, new char[4096]);
        return sw.toString();
    }

    private static long copy(final Reader input, final Writer output, final char[] buffer) throws IOException {
        long count = 0;

        for (int n; -1 != (n = input.read(buffer));) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void readFully(final InputStream input, final byte[] buffer) throws IOException {
        final int toRead = buffer.length;

        if (toRead < 0) {
            throw new IllegalArgumentException("Length must not be negative: " + toRead);
        }

        int remaining = toRead;

        while (remaining > 0) {
            final int location = toRead - remaining;
            final int count = input.read(buffer, location, remaining);

            if (-1 == count) {
                break;
            }
            remaining -= count;
        }
        final int count = toRead - remaining;

        if (count != toRead) {
            throw new EOFException("Length to read: " + toRead + " actual: " + count);
        }
    }
}
