package unnamed;

/**
 * Hook the app hands the default collector; it adds nothing to a report by itself.
 */
public interface CrashCallback {
}
