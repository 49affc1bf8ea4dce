/*
 * clearData empties the app cache directory and the web view's two cache folders, then deletes the
 * cache database; the folders themselves are kept.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Clears the WebView's stored page data: the HTTP cache directories and the cache databases.
 */
public final class WebDataUtils {
    private WebDataUtils() {
    }

    public static void clearData(Context context) {
        deleteContents(context.getCacheDir());
        File webviewDir = context.getDir("webview", 0);
        deleteContents(new File(webviewDir, "Cache"));
        deleteContents(new File(webviewDir, "Application Cache"));
        context.deleteDatabase("webviewCache.db");
    }

    private static void deleteContents(File dir) {
        // A missing folder or a non-directory lists as null and is skipped. Children are emptied
        // before their entry is deleted, because a directory deletes only when it is empty, and
        // failed deletes are ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
