/*
 * Holds static values only: pid is 0 unless assigned elsewhere, and packageName is a compile-time
 * constant.
 */
package unnamed;

/**
 * The app's identity as the config requests report it.
 */
public final class AppConfig {
    /** Product id of the app on the config server; none is assigned in this build. */
    public static int pid;
    public static final String packageName = "com.draledor.browser";
}
