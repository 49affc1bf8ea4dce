/*
 * Plain mutable holder for one downloadable media entry; every field is a public string, including
 * size and duration, with no parsing or checks.
 */
package unnamed;

/**
 * A video (or picture) found on a page or by the social downloader, as listed in the download
 * dialogs: its address, title, size, length, thumbnail and format.
 */
public class DownloadItem {
    public String url;
    public String title;
    /** The file name typed in the download dialog's rename box. */
    public String name;
    public String size;
    public String duration;
    public String thumbnailUrl;
    /** Format or quality label, such as "Mp4", "720P" or "mp3". */
    public String format;
    public String siteName;
}
