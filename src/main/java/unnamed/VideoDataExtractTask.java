/*
 * Fetches a page without a custom user agent and reads its og:video, og:image and og:title tags.
 * It then searches the body HTML as plain text after the first "videoData", trying hd_src,
 * hd_src_no_ratelimit, sd_src and sd_src_no_ratelimit in that order. The first key whose quoted
 * value begins like a URL replaces og:video as the result. At most one item is posted through the
 * extractor, otherwise failure; any exception, including an out-of-range substring, also ends in
 * failure.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Selector;

public final class VideoDataExtractTask implements Runnable {
    final VideoExtractor extractor;
    final String pageUrl;
    final VideoExtractor.ExtractCallback callback;

    @Override
    public final void run() {
        try {
            String url_item;
            Element meta;
            Connection connection = PageFetcher.connect(pageUrl);
            Document returnDocument = connection.get();

            String url = "";
            String image = "";
            String itemTitle = "";

            // Holds at most one URL, since only url is ever added.
            ArrayList<String> itemUrlList = new ArrayList<String>();

            if (returnDocument != null) {
                meta = Selector.selectFirst("meta[property=og:video]", returnDocument);
                if (meta != null) {
                    url_item = meta.attr("content");
                    url = url_item;
                }

                meta = Selector.selectFirst("meta[property=og:image]", returnDocument);
                if (meta != null) {
                    url_item = meta.attr("content");
                    image = url_item;
                }
                meta = Selector.selectFirst("meta[property=og:title]", returnDocument);
                if (meta != null) {
                    url_item = meta.attr("content");
                    itemTitle = url_item;
                }

                // Takes the whole body HTML, scripts included, and scans it as text rather than as
                // elements.
                String script = returnDocument.selectFirst("body").html();

                String mediaURL;
                int start, end;

                // Every key search starts from this position, so matches earlier in the body are
                // ignored.
                int videoDataIndex = script.indexOf("videoData");
                if (videoDataIndex != -1) {
                    boolean isMedia = false;
                    int beginIndex;

                    // each key is searched from the "videoData" position
                    beginIndex = script.indexOf("hd_src:", videoDataIndex);
                    if (beginIndex != -1) {
                        // start is just past the key, end skips one more character taken as the
                        // opening quote, and the next eight characters must pass UrlUtils.isUrl.
                        start = beginIndex + "hd_src:".length();
                        end = start + "\"".length();
                        mediaURL = script.substring(end, end + "https://".length());
                        if (!TextUtils.isEmpty(mediaURL) && UrlUtils.isUrl(mediaURL)) {
                            beginIndex = script.indexOf("http", beginIndex);
                            end = script.indexOf("\",", beginIndex);
                            url = script.substring(beginIndex, end);
                            isMedia = true;
                        }
                    }

                    // Because the key search includes the colon, the hd_src search never matches
                    // hd_src_no_ratelimit, so each fallback key is found on its own.
                    if (!isMedia) {
                        beginIndex = script.indexOf("hd_src_no_ratelimit:", videoDataIndex);
                        if (beginIndex != -1) {
                            start = beginIndex + "hd_src_no_ratelimit:".length();
                            end = start + "\"".length();
                            mediaURL = script.substring(end, end + "https://".length());
                            if (!TextUtils.isEmpty(mediaURL) && UrlUtils.isUrl(mediaURL)) {
                                beginIndex = script.indexOf("http", beginIndex);
                                end = script.indexOf("\",", beginIndex);
                                url = script.substring(beginIndex, end);
                                isMedia = true;
                            }
                        }
                    }

                    if (!isMedia) {
                        beginIndex = script.indexOf("sd_src:", videoDataIndex);
                        if (beginIndex != -1) {
                            start = beginIndex + "sd_src:".length();
                            end = start + "\"".length();
                            mediaURL = script.substring(end, end + "https://".length());

                            if (!TextUtils.isEmpty(mediaURL) && UrlUtils.isUrl(mediaURL)) {
                                beginIndex = script.indexOf("http", beginIndex);
                                end = script.indexOf("\",", beginIndex);
                                url = script.substring(beginIndex, end);
                                isMedia = true;
                            }
                        }
                    }

                    if (!isMedia) {
                        beginIndex = script.indexOf("sd_src_no_ratelimit:", videoDataIndex);
                        if (beginIndex != -1) {
                            start = beginIndex + "sd_src_no_ratelimit:".length();
                            end = start + "\"".length();
                            mediaURL = script.substring(end, end + "https://".length());

                            // The last key does not set isMedia, since no further key is tried.
                            if (!TextUtils.isEmpty(mediaURL) && UrlUtils.isUrl(mediaURL)) {
                                beginIndex = script.indexOf("http", beginIndex);
                                end = script.indexOf("\",", beginIndex);
                                url = script.substring(beginIndex, end);
                            }
                        }
                    }
                }

                // If no key matched, url still holds the og:video value, or "" when there was
                // none.
                if (!TextUtils.isEmpty(url)) {
                    itemUrlList.add(url);
                }

                int itemSize = itemUrlList.size();
                // Each item shares the page's og:image thumbnail and og:title.
                if (itemSize > 0) {
                    ArrayList<DownloadItem> pageListItemArrayList_ = new ArrayList<DownloadItem>();
                    for (int i = 0; i < itemSize; i++) {
                        DownloadItem pageListItem = new DownloadItem();
                        pageListItem.thumbnailUrl = image;
                        pageListItem.url = itemUrlList.get(i);
                        pageListItem.title = itemTitle;
                        pageListItemArrayList_.add(pageListItem);
                    }

                    this.extractor.postSuccess(pageListItemArrayList_, callback);
                    return;
                } else {
                    this.extractor.postFailure(callback);
                }

            } else {
                this.extractor.postFailure(callback);
            }
        } catch (Exception e) {
            this.extractor.postFailure(callback);
        }
    }

    public VideoDataExtractTask(final VideoExtractor extractor, String pageUrl, VideoExtractor.ExtractCallback callback) {
        this.extractor = extractor;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }
}
