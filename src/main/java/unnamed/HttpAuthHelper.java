/*
 * Listeners read the dialog from this holder when clicked, so it may be set after them.
 */
package unnamed;

/** The sign-in question a page's HTTP authentication request is waiting on. */
public final class HttpAuthHelper {
    public HttpAuthDialog dialog;
}
