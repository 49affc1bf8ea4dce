package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Callback for browser tab and web view events.
 */
public interface BrowserViewCallback {

    /**
     * Notify view that the active tab changed.
     */
    void onTabSelected(BrowserTab tab);

    /**
     * Notify view that a tabs' progress updated and it is loading.
     */
    void onProgressChanged(BrowserTab tab, int progress);

    /**
     * Notify view that a tabs' url has changed.
     */
    void onUrlChanged(BrowserTab tab, String url);

    /**
     * Notify view that the tab needs to be updated.
     */
    void onUpdated();

    /**
     * Notify view that the title changed.
     */
    void onTitleUpdated(String title);

    /**
     * Show a custom view requested by the web page.
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    /**
     * @return the custom view if attached
     */
    View getCustomView();

    /**
     * @return the screenshot of the WebView
     */
    Bitmap getScreenshot();

    /**
     * Called on a long press in the web view.
     *
     * @param result the hit test result of the long press
     * @return true if the long press was handled
     */
    boolean handleLongPress(WebView.HitTestResult result);

    /**
     * Called with the result of checking a url.
     *
     * @param urlString the string of the url that was checked
     * @param responseCode the http status code of the response, or 0 if the request failed
     */
    void onUrlResponse(String urlString, int responseCode);
}
