/*
 * Supplies the two endpoints; an empty value makes the matching sync return false.
 */
package unnamed;

/**
 * Where the cloud config is fetched: the attribute sync (config values) and the file sync.
 */
public interface CloudSyncUrls {
    String getAttrSyncUrl();

    String getFileSyncUrl();
}
