/*
 * Small file operations built on HeraUtils: trimming a name, deleting, writing and reading.
 */
package hera.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import hera.util.HeraUtils;

/**
 * File helpers of the crash reporter.
 */
public final class FileUtils {

    /** "a/b/c.zip" gives "c". */
    public static String getBaseName(String filename) {
        if (filename == null) {
            return null;
        }
        // Only '/' counts as a separator, and only the last dot is cut: "a/b/c.tar.gz" gives
        // "c.tar", and "README" stays "README".
        String name = filename.substring(filename.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static void forceDelete(File file) throws IOException {
        // Directories go through the recursive delete; a path that does not exist is not an error.
        if (file.isDirectory()) {
            HeraUtils.deleteDirectory(file);
        } else if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete file: " + file);
        }
    }

    public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; if the folder is still missing, the FileOutputStream
            // constructor throws.
            parent.mkdirs();
        }
        // An existing file is truncated and replaced, not appended to.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            HeraUtils.closeQuietly(out);
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFileToString(File file) {
        return HeraUtils.readText(file);
    }
}
