/*
 * Receives results of video discovery in a page: the video items found, the current page URL, and
 * a reset signal.
 */
package unnamed;

import java.util.List;

/**
 * 视频地址Callback
 */
public interface VideoCallback {

    /**
     * @param videos 找到的视频地址List
     */
    void onVideosFound(List<DownloadItem> videos);

    /**
     * @param url 当前Page Url
     */
    void onPageUrl(String url);

    void onReset();
}
