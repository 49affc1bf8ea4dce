/*
 * Holds one eagerly created, process-wide instance whose public enabled field other code sets and
 * clears directly, with no locking.
 */
package unnamed;

/**
 * Process-wide switches of the browsing screen. enabled, while set, makes the current tab skip
 * one URL-change report (TabController.onPageStarted resets it).
 */
public final class SharedFlags {
    private static final SharedFlags INSTANCE = new SharedFlags();
    public boolean enabled;

    public static SharedFlags getInstance() {
        return INSTANCE;
    }
}
