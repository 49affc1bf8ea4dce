/*
 * Loads a bundled script asset once per process into script through a synchronized lazy singleton,
 * and tells whether a URL's host is one of a fixed set. If reading fails, the error is printed and
 * script stays null. That instance is still cached, so later calls never retry. Any context passed
 * after the first call is ignored.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 视频查找脚本加载器类
 */
public final class VideoScriptLoader {

    private static VideoScriptLoader instance;
    String script;

    private VideoScriptLoader(Context context) {
        final InputStream stream = DownloadFileUtils.openInflatedStream(context, "d_v_b.js");
        try {
            script = StreamReader.toString(stream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the read succeeded, so the stream is closed on both paths.
            IoUtils.closeQuietly(stream);
        }
    }

    public static synchronized VideoScriptLoader getInstance(Context context) {
        if (null == instance) {
            instance = new VideoScriptLoader(context);
        }
        return instance;
    }

    /**
     * URL的host是否属于Social网站
     *
     * @param url 要检查的URL
     */
    public static boolean isSocialVideoUrl(String url) {
        // A null URL or host gives false; otherwise the result is true when the host contains any
        // of the listed substrings anywhere in it, not only at the end.
        if (null != url) {
            final String host = UrlUtils.getHost(url);
            if (null != host) {
                return (host.contains("twitter.")
                        || host.contains("instagram.")
                        || host.contains("tumblr.")
                        || host.contains("sharechat.")
                        || host.contains("sexvid.xxx")
                        || host.contains("imgur.com"));
            }
        }
        return false;
    }
}
