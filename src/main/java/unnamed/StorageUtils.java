/*
 * Static helpers for app storage: opening a data file from private storage with an asset fallback,
 * turning keys into folder names through string resources, creating folders, and listing volume
 * roots.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Storage helpers: the app's data files (private storage first, then the bundled asset of the
 * same name), folders, and the roots of the mounted storage volumes.
 */
public final class StorageUtils {

    public static InputStream openInputStream(Context context, String fileName) throws IOException {
        try {
            // Only FileNotFoundException falls back to the bundled asset; other I/O errors, and a
            // missing asset, reach the caller.
            return context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            return context.getAssets().open(fileName);
        }
    }

    /** The folder name kept under a string resource of that key, or the key itself. */
    public static String getDirectoryName(Context context, String key) {
        // getIdentifier returns 0 when no string resource has that name.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // True when the folder already exists or was created; false when the path is an existing
        // file or creation failed.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Roots of the mounted storage volumes, primary first (".../Android/data/PKG/files" cut off). */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // Volumes that are not available right now appear as null entries and are skipped.
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            // "/storage/emulated/0/Android/data/pkg/files" becomes "/storage/emulated/0"; a path
            // without the marker is kept whole.
            paths.add(cut > 0 ? path.substring(0, cut) : path);
        }
        return paths;
    }
}
