/*
 * Fetches Vimeo and Dailymotion pages on a background executor and scrapes them with regular
 * expressions for title, duration, thumbnail and video urls. The resulting DownloadItem lists go
 * to listener on the main thread. Each load stores its list in a field from the worker thread,
 * then posts a message whose code tells uiHandler which field to pass on. A failed fetch or parse
 * stores null, and that null is still delivered. clearItems empties the stored lists in place.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoPageLoader {
    /**
     * Written by the worker in loadDailymotionPage and passed on by message 1. It may be null.
     */
    List<DownloadItem> dailymotionItems;
    /**
     * Written by the worker in loadVimeoPage and passed on by message 2. It may be null.
     */
    List<DownloadItem> vimeoItems;
    /**
     * Passed on by message 3. Neither load method writes it.
     */
    public List<DownloadItem> currentItems;
    /**
     * While this is null, delivered results are dropped.
     */
    VideoJsBridge.VideoListener listener;
    private ExecutorService executor;
    public Handler uiHandler;

    public VideoPageLoader() {
        this.dailymotionItems = null;
        this.vimeoItems = null;
        this.currentItems = null;
        this.uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (VideoPageLoader.this.listener != null) {
                            VideoPageLoader.this.listener.onVideos(VideoPageLoader.this.dailymotionItems, false, true);
                            return;
                        }
                        return;
                    case 2:
                        if (VideoPageLoader.this.listener != null) {
                            VideoPageLoader.this.listener.onVideos(VideoPageLoader.this.vimeoItems, false, true);
                            return;
                        }
                        return;
                    case 3:
                        if (VideoPageLoader.this.listener != null) {
                            VideoPageLoader.this.listener.onVideos(VideoPageLoader.this.currentItems, false, true);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // With an unbounded queue the pool never grows past its single core thread, so loads run
        // one at a time in the order they were submitted. The 60-second idle timeout applies only
        // to threads above the core size.
        this.executor = new ThreadPoolExecutor(1, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public final void loadVimeoPage(final String url) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The list, possibly null, is stored before message 2 is sent, so the handler
                // reads this result or a later one.
                List vimeoItems = VideoPageLoader.parseVimeoPage(url);
                VideoPageLoader.this.vimeoItems = vimeoItems;
                VideoPageLoader.this.uiHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Mirrors loadVimeoPage, storing into dailymotionItems and posting message 1.
     */
    public final void loadDailymotionPage(final String url) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                List dailymotionItems = VideoPageLoader.parseDailymotionPage(url);
                VideoPageLoader.this.dailymotionItems = dailymotionItems;
                VideoPageLoader.this.uiHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * The url first goes through PageFetcher.resolve and has its spaces turned into %20. The body
     * is returned only for a 200 response with redirects not followed, so a 3xx gives null. Lines
     * are joined with no separator because readLine strips line ends. Any exception also gives
     * null.
     */
    private static StringBuilder fetchPage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PageFetcher.resolve(url).replace(" ", "%20")).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000 * 2);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                inputStream.close();
                bufferedReader.close();
                return sb;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    static ArrayList<DownloadItem> parseVimeoPage(String url) {
        try {
            StringBuilder sb = fetchPage(url);
            if (sb != null) {
                String duration = "";
                String title = "Sampleuser";
                String thumbnailUrl = "";
                // Duration and thumbnail come from the content attributes that follow their quoted
                // keys. The title comes from the text after the first opening title tag, and the
                // greedy match runs to the last closing title tag on the joined page.
                Matcher matcherDuration = Pattern.compile("\\\"duration\\\" content=\\\"(.*?)\\\"").matcher(sb.toString());
                Matcher matcherThumb = Pattern.compile("\\\"thumbnailUrl\\\" content=\\\"(.*?)\\\"").matcher(sb.toString());
                Matcher matcherTitle = Pattern.compile("\\<title\\>(.*)\\<\\/title\\>").matcher(sb.toString());
                parse:
                {
                    try {
                        if (matcherDuration.find()) {
                            duration = matcherDuration.group(1);
                            if (!TextUtils.isEmpty(duration)) {
                                // Reads an ISO 8601 duration such as PT1H2M3S. Hours sit between
                                // PT and H, minutes between H and M, and seconds between the last
                                // marker and the final S, giving 1:2:3. PT2M5S gives 2:5 and PT45S
                                // gives 45, with no zero padding.
                                int indexH = duration.indexOf("H");
                                int indexM = duration.indexOf("M");
                                String videoHours = "";
                                if (indexH != -1) {
                                    videoHours = duration.substring(2, indexH);
                                } else {
                                    // Without hours, index 1 marks the T, so the minutes start at
                                    // index 2.
                                    indexH = 1;
                                }
                                // If there is no "M", the minutes are empty and the seconds start
                                // after the hours part or the "PT" prefix.
                                String videoMinutes = indexM == -1 ? "" : duration.substring(indexH + 1, indexM);
                                String videoSeconds = duration.substring(Math.max(indexM, indexH) + 1, duration.length() - 1);
                                String videoDuration = "";
                                if (!TextUtils.isEmpty(videoHours)) {
                                    videoDuration = videoHours + ":";
                                }
                                if (!TextUtils.isEmpty(videoMinutes)) {
                                    videoDuration = videoDuration + videoMinutes + ":";
                                }
                                duration = videoDuration + videoSeconds;
                            }
                        }
                        if (matcherTitle.find()) {
                            String pageTitle = matcherTitle.group(1);
                            try {
                                // Keeps the text after the first hyphen, so "A - B" gives " B"
                                // with its leading space. A title with no hyphen stays whole,
                                // since indexOf gives -1.
                                title = pageTitle.substring(pageTitle.indexOf("-") + 1);
                            } catch (Exception ignored) {
                                // use the raw title and skip the thumbnail lookup
                                title = pageTitle;
                                break parse;
                            }
                            // fromHtml turns entities such as &amp; into plain characters.
                            title = Html.fromHtml(title).toString();
                        }
                        if (matcherThumb.find()) {
                            thumbnailUrl = matcherThumb.group(1);
                        }
                    } catch (Exception ignored) {
                        // keep the metadata found so far
                    }
                }
                // Without the vdo_original variable, no list is built and null is returned,
                // whatever metadata was found. The default title Sampleuser and an empty duration
                // or thumbnail fill any gaps.
                Matcher matcherTag = Pattern.compile("var vdo_original = \\\"(.*?)\\\";").matcher(sb.toString());
                if (matcherTag.find()) {
                    String videUrl = matcherTag.group(1);
                    ArrayList<DownloadItem> tempList = new ArrayList<>();
                    DownloadItem item = new DownloadItem();
                    item.title = title;
                    item.duration = duration;
                    item.thumbnailUrl = thumbnailUrl;
                    item.url = videUrl;
                    item.format = "Mp4";
                    tempList.add(item);
                    return tempList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    static List<DownloadItem> parseDailymotionPage(String url) {
        try {
            StringBuilder stringBuilder = fetchPage(url);
            if (stringBuilder != null) {
                String duration = "";
                String title = "DialyMotion";
                String thumb = "";
                // The duration is a whole number of seconds after the quoted duration key, up to
                // the next comma. formatElapsedTime shows 125 as 02:05.
                Matcher matcherDuration = Pattern.compile("\\\"duration\\\":([0-9]+?),").matcher(stringBuilder.toString());
                // The value after the quoted 480 key becomes the thumbnail, with backslashes
                // removed so that escaped slashes read as plain ones.
                Matcher matcherUrl = Pattern.compile("\\\"480\\\":\\\"(.*?)\\\"").matcher(stringBuilder.toString());
                Matcher matcherTitle = Pattern.compile("\\<title\\>(.*)\\<\\/title\\>").matcher(stringBuilder.toString());
                parse:
                {
                    try {
                        if (matcherDuration.find()) {
                            duration = matcherDuration.group(1);
                            duration = DateUtils.formatElapsedTime(Integer.parseInt(duration));
                        }
                        if (matcherTitle.find()) {
                            String pageTitle = matcherTitle.group(1);
                            try {
                                title = pageTitle.substring(pageTitle.indexOf("-") + 1);
                            } catch (Exception ignored) {
                                // use the raw title and skip the thumbnail lookup
                                title = pageTitle;
                                break parse;
                            }
                            title = Html.fromHtml(title).toString();
                        }
                        if (matcherUrl.find()) {
                            thumb = matcherUrl.group(1);
                            thumb = thumb.replace("\\", "");
                        }
                    } catch (Exception ignored) {
                        // keep the metadata found so far
                    }
                }
                // Matches from the qualities key to the first ]} that follows. Without such a
                // block, null is returned.
                Matcher matcherQualities = Pattern.compile("\\\"qualities\\\":\\{.*?\\]\\}").matcher(stringBuilder.toString());
                if (matcherQualities.find()) {
                    // Strips the quoted key and colon so the text starts at the opening brace. The
                    // rest is parsed as an object whose keys map to arrays of sources.
                    String dataSourceStr = matcherQualities.group(0).substring("\"qualities\":".length());
                    List<DownloadItem> tempList = new ArrayList<>();
                    JSONObject qualities = new JSONObject(dataSourceStr);
                    Iterator<String> keys = qualities.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray jsonArray = qualities.getJSONArray(key);
                        // Each source except HLS playlists (type application/x-mpegURL) becomes
                        // one item, so a key with two other sources yields two items. The format
                        // is the key plus P, so 720 gives 720P. Every item shares the same title,
                        // duration and thumbnail.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String type = jsonObject.optString("type");
                            if (!TextUtils.equals("application/x-mpegURL", type)) {
                                DownloadItem item = new DownloadItem();
                                item.title = title;
                                item.duration = duration;
                                item.url = jsonObject.optString("url");
                                item.format = key + "P";
                                item.thumbnailUrl = thumb;
                                tempList.add(item);
                            }
                        }
                    }
                    // The list may be empty if every source was a playlist.
                    return tempList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Empties the lists in place instead of replacing them. currentItems is left untouched.
     */
    public final void clearItems() {
        if (this.vimeoItems != null) {
            this.vimeoItems.clear();
        }
        if (this.dailymotionItems != null) {
            this.dailymotionItems.clear();
        }
    }
}
