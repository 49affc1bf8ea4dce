/*
 * Fetches a status's media with a new TwitterMediaFetcher on each call and copies each triple into
 * a DownloadItem, keeping the fetcher's order.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Turns the mp4 variants of a tweet's media, as TwitterMediaFetcher finds them, into the items of
 * the download dialog.
 */
public final class TwitterExtractor {

    /** Null when the tweet has no video or can't be read. */
    public ArrayList<DownloadItem> extract(String statusId) {
        ArrayList<ValueTriple> media = new TwitterMediaFetcher().fetchMedia(statusId);
        if (media == null) {
            return null;
        }
        ArrayList<DownloadItem> items = new ArrayList<>();
        // value1 becomes the URL, value2 the thumbnail and value3 the title; an empty media list
        // gives an empty list, not null.
        for (ValueTriple triple : media) {
            DownloadItem item = new DownloadItem();
            item.url = triple.value1;
            item.thumbnailUrl = triple.value2;
            item.title = triple.value3;
            items.add(item);
        }
        return items;
    }
}
