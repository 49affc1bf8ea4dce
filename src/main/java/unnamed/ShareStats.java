/*
 * Records a file-share action under "share_file", with its source, through StatsReporter2.
 */
package unnamed;

/**
 * Logs that a file was shared, and from where.
 */
public final class ShareStats {

    public static void reportFileShare(String fromSource) {
        StatsReporter2.logActionSource("share_file", fromSource);
    }
}
