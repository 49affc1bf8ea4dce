/*
 * A global switch read by StatusBarUtils.setStatusBarColor, which skips coloring when it is true.
 */
package unnamed;

/**
 * Whether status bar coloring is disabled for this app.
 */
public final class StatusBarFlags {
    static boolean disabled = false;
}
