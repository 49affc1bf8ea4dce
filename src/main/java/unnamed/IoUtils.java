/*
 * Both methods close a non-null Closeable and drop any IOException; close only forwards to
 * closeQuietly. Runtime exceptions thrown by close still propagate.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams, files and readers without caring about failures.
 */
public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
