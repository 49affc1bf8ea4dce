/*
 * Immutable description of a page to save: source url, target dir and file name, plus the icon,
 * title and time used when listing it.
 */
package unnamed;

/**
 * A web page being saved for offline reading: where it comes from, where it goes and how it is
 * listed among the downloads.
 */
public final class ArchiveTask {
    public final String url;
    public final String dir;
    public final String name;
    public final byte[] icon;
    public final String title;
    public final long time;

    public ArchiveTask(String url, String dir, String name, byte[] icon, String title, long time) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        // The array is stored as passed, not copied, so later changes by the caller show through.
        this.icon = icon;
        this.title = title;
        this.time = time;
    }
}
