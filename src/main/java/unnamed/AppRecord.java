/*
 * Plain holder of one app row: package name, version code and version name.
 */
package unnamed;

/** An app of the file-sync report's app list. */
public final class AppRecord {
    public String packageName;
    public int versionCode;
    public String versionName;
}
