/*
 * Builds the crash storage paths under the app's private files directory. Only some methods create
 * directories, so callers pick the variant that matches whether they are about to write.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where crash reports live: saved zips and per-crash work directories in files/hera, native
 * crash logs in files/hera_logs.
 */
public final class CrashPaths {

    public static File baseDirectory(Context context) {
        return new File(context.getFilesDir(), "hera");
    }

    /**
     * Unlike baseDirectory, this makes sure the directory exists; a failed mkdirs is ignored and
     * the File is returned anyway.
     */
    public static File getCrashDir(Context context) {
        File dir = baseDirectory(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "hera_logs");
    }

    /**
     * The path is returned whether or not the file exists; create only makes the parent log
     * directory, never the file itself.
     */
    public static File getNativeCrashFile(Context context, boolean create) {
        File file = new File(getLogDir(context), "native.dmp");
        if (create) {
            getLogDir(context).mkdirs();
        }
        return file;
    }

    /**
     * mkdirs on an existing directory does nothing, so this can run on every start.
     */
    public static void createDirectories(Context context) {
        baseDirectory(context).mkdirs();
        getLogDir(context).mkdirs();
    }
}
