/*
 * Callbacks for closing, opening a URL, querying, stopping and going home.
 */
package unnamed;

public interface BrowserActionListener {
    void onClose();

    void onUrlOpen(String uri);

    void onQuery(String query);

    void onStop();

    void onHome();
}
