/*
 * Exposes @JavascriptInterface methods for page scripts. Most parse a JSON video array into
 * DownloadItem lists and post it to a main-looper Handler. The Handler passes it to listener on
 * the UI thread with flags that say how the list was found. Two messages only log stats with the
 * current tab's URL, and downloadVideo starts a download directly. The JavaScript calls arrive off
 * the UI thread, so all listener and tab access goes through the Handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.draledor.browser.app.SuperBrowserApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频查找的JS直接和Native交接的Bridge
 */
public final class VideoJsBridge {

    /**
     * Set from outside and read only inside the Handler; while it is null, the video results are
     * dropped.
     */
    VideoListener listener;

    /**
     * JS加载网页内容后解析出的视频列表的Message
     */
    private static final int NOTIFY_PAGE_URL = 1;

    /**
     * 网页视频download按钮被点击，上报统计的Message
     */
    private static final int NOTIFY_DOWNLOAD_CLICKED = 2;

    /**
     * 网页视频边上插入了download icon，上报统计的Message
     */
    private static final int NOTIFY_INSERT_DOWNLOAD_ICON = 3;
    private static final int NOTIFY_FIND_VIDEO_FOR_UPDATE_LIST = 4;
    private static final int NOTIFY_CLICK_SOCIAL_DOWNLOAD_ICON = 5;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Maps codes to onVideos flags: NOTIFY_PAGE_URL gives (true, true),
            // NOTIFY_FIND_VIDEO_FOR_UPDATE_LIST gives (false, true), and
            // NOTIFY_CLICK_SOCIAL_DOWNLOAD_ICON gives (true, false); a null obj becomes a null
            // list.
            switch (msg.what) {
                case NOTIFY_PAGE_URL: {
                    if (listener != null) {
                        if (msg.obj != null) {
                            listener.onVideos((List<DownloadItem>) msg.obj, true, true);
                        } else {
                            listener.onVideos(null, true, true);
                        }
                    }
                }
                break;
                case NOTIFY_FIND_VIDEO_FOR_UPDATE_LIST: {
                    if (listener != null) {
                        if (msg.obj != null) {
                            listener.onVideos((List<DownloadItem>) msg.obj, false, true);
                        } else {
                            listener.onVideos(null, false, true);
                        }
                    }
                }
                break;
                case NOTIFY_DOWNLOAD_CLICKED: {
                    // Needs a current tab, whose URL is attached to the logged event.
                    StatsReporter2.logNameTypeSource("webpage_download_click", "social_web_insert",
                            TabManager.getInstance().getCurrentTab().getUrl2());
                }
                break;
                case NOTIFY_CLICK_SOCIAL_DOWNLOAD_ICON: {
                    if (listener != null) {
                        if (msg.obj != null) {
                            listener.onVideos((List<DownloadItem>) msg.obj, true, false);
                        } else {
                            listener.onVideos(null, true, false);
                        }
                    }
                }
                break;
                case NOTIFY_INSERT_DOWNLOAD_ICON: {
                    StatsReporter2.logNameSourceFlag("webpage_download_show", TabManager.getInstance().getCurrentTab().getUrl2(),
                            "social_web_insert");
                }
                break;
                default:
                    break;
            }
        }
    };

    @JavascriptInterface
    public final void insertVideoDownloadIcon() {
        // Carries no payload; only the message code matters.
        handler.sendEmptyMessage(NOTIFY_INSERT_DOWNLOAD_ICON);
    }

    @JavascriptInterface
    public final void clickWebVideoDownloadIcon() {
        handler.sendEmptyMessage(NOTIFY_DOWNLOAD_CLICKED);
    }

    @JavascriptInterface
    public final void clickSocialVideoDownloadIcon(String videoList) {
        // A null result from parseVideos (empty, bad or empty-array JSON) is still posted, so the
        // listener hears about every click.
        final List<DownloadItem> videos = parseVideos(videoList);
        if (videos == null) {
            handler.sendMessage(handler.obtainMessage(NOTIFY_CLICK_SOCIAL_DOWNLOAD_ICON, null));
        } else {
            handler.sendMessage(handler.obtainMessage(NOTIFY_CLICK_SOCIAL_DOWNLOAD_ICON, videos));
        }
    }

    @JavascriptInterface
    public final void loadWebContent(String webUrl) {
        // The argument is parsed as a JSON video array like the other callbacks, not used as a
        // URL.
        final List<DownloadItem> videos = parseVideos(webUrl);
        if (videos == null) {
            handler.sendMessage(handler.obtainMessage(NOTIFY_PAGE_URL, null));
        } else {
            handler.sendMessage(handler.obtainMessage(NOTIFY_PAGE_URL, videos));
        }
    }


    /**
     * Returns null for empty input, unparseable JSON or an empty array; otherwise it returns a
     * list that can still be empty when no entry has a url.
     */
    private static List<DownloadItem> parseVideos(String videoList) {
        if (TextUtils.isEmpty(videoList)) {
            return null;
        }
        try {
            final JSONArray vs = new JSONArray(videoList);
            if (vs.length() > 0) {
                final List<DownloadItem> videos = new ArrayList<>();
                for (int i = 0; i < vs.length(); i++) {
                    final JSONObject v = vs.optJSONObject(i);
                    final DownloadItem video = new DownloadItem();
                    video.title = v.optString("title");
                    video.url = v.optString("url");
                    // Entries without a url are dropped, along with their other fields.
                    if (!TextUtils.isEmpty(video.url)) {
                        video.format = v.optString("type");
                        video.size = v.optString("size");
                        if (!TextUtils.isEmpty(video.size)) {
                            // Normalizes the size text, e.g. 12.5mb becomes 12.5MB.
                            video.size = video.size.toUpperCase();
                        }
                        try {
                            // A numeric duration in seconds is formatted, e.g. 125 becomes 02:05;
                            // a missing or non-numeric value throws and falls back to
                            // duration_str.
                            video.duration = DateUtils.formatElapsedTime(Integer.parseInt(v.optString("duration")));
                        } catch (Exception e) {
                            video.duration = v.optString("duration_str");
                        }
                        video.thumbnailUrl = v.optString("imageUrl");
                        videos.add(video);
                    }
                }
                return videos;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public final void downloadVideo(String info) {
        if (!TextUtils.isEmpty(info)) {
            // The whole string is treated as the video URL.
            final String url = info;
            final Context context = SuperBrowserApplication.appContext;
            String downloadPath = DownloadFileUtils.getDownloadFilePath();
            // If external download storage is preferred but not mounted, the path falls back to
            // getDownloadDirectory.
            if (UiPrefs.getBoolean("download_is_download_path_external", false)
                    && !StoragePaths.isExternalStorageMounted(context)) {
                downloadPath = DownloadFileUtils.getDownloadDirectory();
            }
            // The file name comes from the URL with no content disposition and video/mp4 as the
            // assumed type.
            String guessedFileName = URLUtil.guessFileName(url, "", "video/mp4");
            DownloadTask downloadTask = new DownloadTask(SuperBrowserApplication.appContext, url, null,
                    UserAgentProvider.getDefaultUserAgent(), null, guessedFileName, 0, downloadPath, url, "");
            downloadTask.networkType = -1;
            // The download is started from whichever activity ActivityRegistry reports as current.
            DownloadStarter starter = new DownloadStarter(ActivityRegistry.getInstance().getCurrentActivity(), true);
            starter.downloadTask = downloadTask;
            starter.checkNetworkAndDownload();
        }
    }

    @JavascriptInterface
    public final void videoMessageChanged(String videoMsg) {
        // Updated lists are posted with findFromClick false and findFromLoad true.
        final List<DownloadItem> videos = parseVideos(videoMsg);
        if (videos == null) {
            handler.sendMessage(handler.obtainMessage(NOTIFY_FIND_VIDEO_FOR_UPDATE_LIST, null));
        } else {
            handler.sendMessage(handler.obtainMessage(NOTIFY_FIND_VIDEO_FOR_UPDATE_LIST, videos));
        }
    }


    /**
     * The two flags tell whether the list came from a click on a download icon, from a page load
     * or update, or from both.
     */
    public interface VideoListener {
        void onVideos(List<DownloadItem> videos, boolean findFromClick, boolean findFromLoad);
    }
}
