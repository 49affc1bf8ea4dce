/*
 * Dispatches a navigator and returns a signed int that gives the outcome.
 */
package unnamed;

/**
 * Dispatches a navigator; the result is > 0 when handled in the app or by the system, 0 when
 * nothing handled it, < 0 when it was invalid.
 */
public interface Router {
    int route(Navigator navigator);
}
