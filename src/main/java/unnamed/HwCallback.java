package unnamed;

/**
 * Listener slot of SearchCoreManager; the manager only checks whether one is set.
 */
public interface HwCallback {
}
