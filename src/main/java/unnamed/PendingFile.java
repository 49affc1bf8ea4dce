/*
 * Plain data for one file to sync. getFile resolves the name against the files directory on each
 * call, using the app-wide context.
 */
package unnamed;

import java.io.File;

/**
 * A cloud config file that the file sync asked for: its name (the file in the app's files
 * directory, see AppFileUtils), the hash its content must have, and where to fetch it.
 */
public final class PendingFile {
    public String name;
    public String hash;
    public String url;

    public PendingFile(String name, String hash, String url) {
        this.name = name;
        this.hash = hash;
        this.url = url;
    }

    /**
     * Also the base of the task's temp path, so both stay in one directory.
     */
    public File getFile() {
        return new File(AppFileUtils.getFilesDir(AppVersionStore.getContext()), name);
    }
}
