/*
 * Loads a BrowserTab's deferred pendingUrl on the main thread after the home page finishes, then
 * clears it.
 */
package unnamed;

final class ReloadRunnable implements Runnable {
    final BrowserTabClient client;

    ReloadRunnable(BrowserTabClient browserTabClient) {
        this.client = browserTabClient;
    }

    @Override
    public final void run() {
        this.client.tab.loadUrl(this.client.tab.pendingUrl);
        this.client.tab.pendingUrl = null;
    }
}
