/*
 * Two process-wide boolean switches, both false until code sets them.
 */
package unnamed;

public final class FeatureFlags {
    public static boolean enabled;
    public static boolean verbose;
}
