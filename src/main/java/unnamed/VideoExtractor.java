/*
 * Singleton that hands extraction results from worker threads to the main thread. Tasks call
 * postSuccess or postFailure, which queue a message on a Handler bound to the main looper;
 * handleMessage unpacks it and calls the callback there. The user agent is taken once, at
 * construction, from the current tab's WebView settings or from the default provider.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class VideoExtractor {
    private static VideoExtractor instance;
    // 1044737: extraction failed, 1044738: extraction succeeded
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1044737:
                    ((ExtractCallback) message.obj).onFailure();
                    return;
                case 1044738: {
                    // The array order, items then callback, must match what postSuccess packs.
                    Object[] objs = (Object[]) message.obj;
                    ArrayList<DownloadItem> items = (ArrayList<DownloadItem>) objs[0];
                    ((ExtractCallback) objs[1]).onSuccess(items);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Read by MetaTagExtractTask for its request header.
     */
    String userAgent;

    public VideoExtractor() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab == null || tab.webView == null) {
            userAgent = UserAgentProvider.getDefaultUserAgent();
        } else {
            userAgent = tab.webView.getSettings().getUserAgentString();
        }
    }

    /**
     * Synchronized lazy creation; the user agent is fixed by whichever tab is current on the first
     * call.
     */
    public synchronized static VideoExtractor getInstance() {
        if (instance == null) {
            instance = new VideoExtractor();
        }
        return instance;
    }

    /**
     * Wraps items and callback in one array so a single message carries both.
     */
    void postSuccess(ArrayList<DownloadItem> items, ExtractCallback callback) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1044738, new Object[]{items, callback}));
        }
    }

    /**
     * The callback itself is the message object for failures.
     */
    void postFailure(ExtractCallback callback) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1044737, callback));
        }
    }

    public interface ExtractCallback {
        void onFailure();

        void onSuccess(final ArrayList<DownloadItem> itemList);
    }
}
