/*
 * Fetches a page with the extractor's user agent and reads its og:video, og:image and og:title
 * meta tags. It first tries to turn the body's first text/javascript script into shared data and
 * then into a list of download items. If that gives nothing, it falls back to one item built from
 * og:video, then to an image-only item from og:image. Each outcome is handed to the extractor's
 * postSuccess or postFailure, which delivers it on the main thread; any exception counts as
 * failure.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Selector;

public final class MetaTagExtractTask implements Runnable {
    final VideoExtractor extractor;
    final String pageUrl;
    final VideoExtractor.ExtractCallback callback;

    @Override
    public final void run() {
        try {
            Connection connection = PageFetcher.connect(pageUrl);
            // Sends the same user agent the browser tab uses, captured when the VideoExtractor was
            // created.
            connection.header("User-Agent", this.extractor.userAgent);
            Document returnDocument = connection.get();

            String url = "";
            String image = "";
            String itemTitle = "";

            if (returnDocument != null) {
                Element meta = Selector.selectFirst("meta[property=og:video]", returnDocument);
                if (meta != null) {
                    url = meta.attr("content");
                }
                meta = Selector.selectFirst("meta[property=og:image]", returnDocument);
                if (meta != null) {
                    image = meta.attr("content");
                }
                meta = Selector.selectFirst("meta[property=og:title]", returnDocument);
                if (meta != null) {
                    itemTitle = meta.attr("content");
                }
                if (meta != null) {
                    itemTitle = meta.attr("content");
                }

                // Only the first matching script inside body is parsed.
                Element scriptElement = Selector.selectFirst("script[type=text/javascript]", returnDocument.selectFirst("body"));

                if (scriptElement != null) {
                    String script = scriptElement.html();
                    // A null result skips straight to the meta-tag fallbacks.
                    JSONObject sharedData = SharedDataParser.parseSharedData(script);
                    if (sharedData != null) {
                        ArrayList<DownloadItem> pageListItemArrayList_ = SharedDataParser.parsePostMedia(sharedData, itemTitle);

                        // An empty list counts as no result, so the meta tags are tried next.
                        if (pageListItemArrayList_ != null && pageListItemArrayList_.size() > 0) {
                            this.extractor.postSuccess(pageListItemArrayList_, callback);
                            return;
                        }
                    }
                }

                // A video URL wins over an image: the item carries og:video as its url and
                // og:image as its thumbnail.
                if (!TextUtils.isEmpty(url)) {
                    ArrayList<DownloadItem> pageListItemArrayList_ = new ArrayList<DownloadItem>();
                    DownloadItem pageListItem = new DownloadItem();
                    pageListItem.thumbnailUrl = image;
                    pageListItem.url = url;
                    pageListItem.title = itemTitle;
                    pageListItemArrayList_.add(pageListItem);

                    this.extractor.postSuccess(pageListItemArrayList_, callback);
                    return;
                }
                // Image-only item: the url is left empty and only the thumbnail is set.
                if (!TextUtils.isEmpty(image)) {
                    ArrayList<DownloadItem> pageListItemArrayList_ = new ArrayList<DownloadItem>();
                    DownloadItem pageListItem = new DownloadItem();
                    pageListItem.thumbnailUrl = image;
                    pageListItem.url = "";
                    pageListItem.title = itemTitle;
                    pageListItemArrayList_.add(pageListItem);

                    this.extractor.postSuccess(pageListItemArrayList_, callback);
                    return;
                }
                this.extractor.postFailure(callback);

            } else {
                this.extractor.postFailure(callback);
            }
        } catch (Exception e) {
            this.extractor.postFailure(callback);
        }
    }

    public MetaTagExtractTask(final VideoExtractor extractor, String pageUrl, VideoExtractor.ExtractCallback callback) {
        this.extractor = extractor;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }
}
