/*
 * Pulls a status id out of a twitter.com URL and passes it to TwitterExtractor, then posts the
 * returned list through the VideoExtractor, or a failure when no id is found or the list is null.
 * An empty list is still posted as success.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterExtractTask implements Runnable {
    final VideoExtractor extractor;
    final String pageUrl;
    final VideoExtractor.ExtractCallback callback;

    @Override
    public final void run() {
        TwitterExtractor twitterImageExtractor_ = new TwitterExtractor();
        ArrayList<DownloadItem> pageListItem = null;
        String sID = "";
        String url = pageUrl;

        Pattern twitterIDPattern;
        Matcher twitterIDMatcher;
        if (url.contains("twitter.com")) {
            // The lazy group stops before an optional query string: ".../status/123?s=20" and
            // ".../status/123" both yield "123".
            twitterIDPattern = Pattern.compile("status\\/((.+?))(\\?.+?)?$");
            twitterIDMatcher = twitterIDPattern.matcher(url);
            if (twitterIDMatcher.find()) {
                sID = twitterIDMatcher.group(1);
            }
        }

        // An empty id, from a URL without "twitter.com" or without a match, goes straight to
        // failure.
        if (!sID.isEmpty()) {
            pageListItem = twitterImageExtractor_.extract(sID);
            if (pageListItem != null) {
                for (DownloadItem pageListItem2 : pageListItem) {
                }
                this.extractor.postSuccess(pageListItem, callback);
            } else {
                this.extractor.postFailure(callback);
            }
        } else {
            this.extractor.postFailure(callback);
        }
    }

    public TwitterExtractTask(final VideoExtractor extractor, String pageUrl, VideoExtractor.ExtractCallback callback) {
        this.extractor = extractor;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }
}
