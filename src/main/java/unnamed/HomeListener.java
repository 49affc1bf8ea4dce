/*
 * A single callback with no arguments; the implementer decides how the home screen is shown.
 */
package unnamed;

/** Told when a tab's navigation lands on the home page, so the home screen shows instead. */
public interface HomeListener {
    void onHomeRequested();
}
