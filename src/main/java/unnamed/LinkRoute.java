/*
 * open receives the navigator, whose intent holds the link's extras, and answers with a boolean.
 */
package unnamed;

/**
 * The service the router hub asks to open an app link (a link with a "url" parameter) inside the
 * browser.
 */
public interface LinkRoute {
    boolean open(android.content.Context context, Navigator navigator);
}
