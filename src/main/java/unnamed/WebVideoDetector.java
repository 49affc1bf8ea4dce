/*
 * Watches a WebView for downloadable media and keeps the current list of found items. Page URLs
 * arrive through checkPageUrl and onPageLoaded, which pick a scanner loader, a bundled script or
 * the UrlFilter rules. Results return through resultCallback, either from the scanner or from page
 * scripts via the bridge named LoadUrl, and are forwarded to the VideoCallback listener. The
 * handler's message 258 resets the listener, while 259 and 260 inject button scripts once the view
 * is tall enough.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * -- Webpage A/V download manager
 */
public final class WebVideoDetector {

    /**
     * Filled on first need by loadScript from case 260 or onPageLoaded's fallback branch.
     */
    String injectedScript = "";
    public VideoCallback listener;
    public List<DownloadItem> videos = new ArrayList<>();
    public Context context;
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 258:
                    if (WebVideoDetector.this.listener != null) {
                        WebVideoDetector.this.listener.onReset();
                        return;
                    }
                    return;
                case 259:
                    // inject the download button once the web view covers most of the screen
                    if (WebVideoDetector.this.webView != null) {
                        WebVideoDetector.this.webView.getGlobalVisibleRect(WebVideoDetector.this.r);
                        // The visible rect must exceed 60 percent of display height; on a
                        // 2000-pixel display it must exceed 1200 pixels, or nothing is inserted.
                        if (((float) (WebVideoDetector.this.r.bottom - WebVideoDetector.this.r.top)) > ((float) AppUtils.getDisplayHeight(WebVideoDetector.this.context)) * 0.6f) {
                            WebVideoDetector.this.webView.loadUrl("javascript:" + VideoScriptLoader.getInstance(WebVideoDetector.this.context).script + ";" + "insertDownloadButton()");
                            return;
                        }
                        return;
                    }
                    return;
                case 260:
                    // Same height test as 259, but this branch injects the d_v_u.js script and
                    // calls addFacebookDownload.
                    if (TextUtils.isEmpty(WebVideoDetector.this.injectedScript)) {
                        WebVideoDetector.this.injectedScript = WebVideoDetector.this.loadScript();
                    }
                    WebVideoDetector.this.webView.getGlobalVisibleRect(WebVideoDetector.this.r);
                    if (((float) (WebVideoDetector.this.r.bottom - WebVideoDetector.this.r.top)) > ((float) AppUtils.getDisplayHeight(WebVideoDetector.this.context)) * 0.6f) {
                        WebView myWebView = WebVideoDetector.this.webView;
                        String scriptUrl = "javascript:" + WebVideoDetector.this.injectedScript + ";" + "addFacebookDownload();";
                        myWebView.loadUrl(scriptUrl);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    public int status;
    public VideoPageLoader scanner = new VideoPageLoader();
    public WebView webView;


    /**
     * Returns null on a read error; callers then load again on a later pass, since isEmpty treats
     * null as empty.
     */
    String loadScript() {
        InputStream inputStream = DownloadFileUtils.openInflatedStream(this.context, "d_v_u.js");

        try {
            return StreamReader.toString(inputStream, "utf-8");
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    Rect r = new Rect();


    /**
     * With clearOldList, the stored list is replaced by items and waitFurtherUiUpdate chooses
     * onVideosFound or onReset. Without clearOldList, the stored list is left unchanged.
     */
    private VideoJsBridge.VideoListener resultCallback = new VideoJsBridge.VideoListener() {
        @Override
        public final void onVideos(List<DownloadItem> items, boolean waitFurtherUiUpdate, boolean clearOldList) {
            if (clearOldList) {
                WebVideoDetector.this.videos.clear();
                if (items != null) {
                    WebVideoDetector.this.videos.addAll(items);
                }
            }
            if (WebVideoDetector.this.listener != null) {
                if (waitFurtherUiUpdate) {
                    WebVideoDetector.this.listener.onVideosFound(items);
                } else {
                    WebVideoDetector.this.listener.onReset();
                }
            }
        }
    };

    /**
     * Routes resultCallback into both the scanner and a new bridge exposed to page scripts as
     * LoadUrl.
     */
    public WebVideoDetector(WebView webView, VideoCallback videoCallback, Context context) {
        this.scanner.listener = this.resultCallback;
        this.listener = videoCallback;
        this.context = context;
        this.webView = webView;
        VideoJsBridge videoJsBridge = new VideoJsBridge();
        videoJsBridge.listener = this.resultCallback;
        this.webView.addJavascriptInterface(videoJsBridge, "LoadUrl");
    }


    public final void reset() {
        this.scanner.clearItems();
        this.videos.clear();
    }

    /**
     * A null or empty argument leaves the list empty, yet the listener is still notified with it.
     */
    private void publishVideos(List<DownloadItem> items) {
        this.videos.clear();
        if (items != null && items.size() > 0) {
            this.videos.addAll(items);
        }
        this.listener.onVideosFound(this.videos);
    }

    /**
     * The two hard-coded page patterns start loading an embed page on the scanner; they and any
     * UrlFilter match send 258 so the listener resets before new results arrive.
     */
    public final void checkPageUrl(String url) {
        if (url.contains("www.dailymotion.com/video/")) {
            String videoId = "";
            // The id is the text after the last slash, cut at the first ?: .../video/x7abc?pl=1
            // gives x7abc.
            int subStart = url.lastIndexOf("/") + 1;
            if (url.indexOf("?") <= 0) {
                videoId = url.substring(subStart);
            } else {
                int end = url.indexOf("?");
                if (end > subStart) {
                    videoId = url.substring(subStart, end);
                }
            }
            this.scanner.loadDailymotionPage("https://www.dailymotion.com/embed/video/" + videoId);
            this.handler.sendEmptyMessage(258);
        } else if (url.contains("mrpopat.in/popat_mobile/video_detail.php")) {
            // The id is everything after the last =, so ...?id=42 gives 42.
            int idStart = url.lastIndexOf("=") + 1;
            this.scanner.loadVimeoPage("https://mrpopat.in/embed.php?id=" + url.substring(idStart));
            this.handler.sendEmptyMessage(258);
        } else if (this.matchesFilter(url)) {
            this.handler.sendEmptyMessage(258);
        }
    }

    private boolean matchesFilter(String url) {
        return UrlFilter.getInstance(this.context).matches(url);
    }

    /**
     * The hard-coded patterns publish what the scanner collected. A vimeo.com page other than
     * vimeo.com/home runs the vimeo script, but only after a download click. Any other page that
     * matches UrlFilter clears the list and asks the injected script for video info; a non-match
     * re-sends any list already found.
     */
    public final void onPageLoaded(String url, boolean downloadClicked) {
        if (url.contains("www.dailymotion.com/video/")) {
            publishVideos(this.scanner.dailymotionItems);
        } else if (url.contains("mrpopat.in/popat_mobile/video_detail.php")) {
            publishVideos(this.scanner.vimeoItems);
        } else if (downloadClicked && url.contains("vimeo.com/") && !url.contains("vimeo.com/home")) {
            this.webView.loadUrl("javascript:" + VimeoScriptHolder.getInstance(this.context).script + ";" + "startDownloadSingleVideo()");
        } else {
            if (TextUtils.isEmpty(this.injectedScript)) {
                this.injectedScript = loadScript();
            }
            if (UrlFilter.getInstance(this.context).matches(url)) {
                this.videos.clear();
                // JSONObject.quote wraps and escapes the URL so it forms a valid JavaScript string
                // literal.
                this.webView.loadUrl("javascript:" + this.injectedScript + ";" + "obtainVideoInfos(" + JSONObject.quote(url) + ");");
            } else if (this.videos != null && this.videos.size() > 0) {
                this.listener.onVideosFound(this.videos);
            }
        }
    }

    /**
     * Checks the host only, so a path that merely mentions these names does not count.
     */
    public static boolean isSocialSite(String url) {
        if (url != null) {
            String domain = UrlUtils.getHost(url);
            if (domain != null && (domain.contains("facebook.") || domain.contains("twitter.") || domain.contains("instagram.") || domain.contains("tumblr."))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the 259 timer on every call, so only the last progress update fires: after one
     * second, or two seconds once progress is 100.
     */
    public final void scheduleScan(int progress) {
        if (this.handler != null) {
            this.handler.removeMessages(259);
            int delay = 1000;
            if (progress == 100) {
                delay = 2000;
            }
            this.handler.sendEmptyMessageDelayed(259, delay);
        }
    }

    public final void scheduleHeaderCheck() {
        if (this.handler != null) {
            this.handler.removeMessages(260);
            this.handler.sendEmptyMessageDelayed(260, 1000);
        }
    }

}
