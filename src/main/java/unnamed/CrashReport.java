/*
 * Plain pair of byte arrays, stored as given with no copying or checks.
 */
package unnamed;

/**
 * One built crash report: key is the zip, data is its crash.log.
 */
public final class CrashReport {
    public final byte[] key;
    public final byte[] data;

    public CrashReport(byte[] key, byte[] data) {
        this.key = key;
        this.data = data;
    }
}
