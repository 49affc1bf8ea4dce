/*
 * Two fixed sets of extensions, checked without regard to case. Extensions are given without the
 * dot, so "TXT" matches and ".txt" does not.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File extensions the in-app text reader shows: plain text, and source or markup read as text.
 */
public final class TextFileTypes {
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList(
            "txt", "text", "log", "ini", "conf", "cfg", "csv", "prop", "properties", "rc", "md"));
    private static final Set<String> READABLE = new HashSet<>(Arrays.asList(
            "json", "xml", "java", "c", "h", "cpp", "js", "css", "py", "sh", "bat", "lrc", "srt"));

    public static boolean isPlainTextExtension(String ext) {
        // Locale.ROOT keeps the lower-casing independent of the device language; a null extension
        // gives false.
        return ext != null && PLAIN.contains(ext.toLowerCase(Locale.ROOT));
    }

    public static boolean isReadableExtension(String ext) {
        return ext != null && READABLE.contains(ext.toLowerCase(Locale.ROOT));
    }
}
