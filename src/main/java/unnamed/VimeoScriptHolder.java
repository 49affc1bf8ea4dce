/*
 * Lazily loads the bundled d_vimeo_b.js stream into a string once and shares it through a
 * synchronized getInstance. WebVideoDetector runs this script, followed by
 * startDownloadSingleVideo, on vimeo.com pages. If reading fails, script stays null.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class VimeoScriptHolder {

    private static VimeoScriptHolder instance;
    public String script;

    private VimeoScriptHolder(Context context) {
        InputStream inputStream = DownloadFileUtils.openInflatedStream(context, "d_vimeo_b.js");
        try {
            this.script = StreamReader.toString(inputStream, "utf-8");
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static synchronized VimeoScriptHolder getInstance(Context context) {
        if (instance == null) {
            instance = new VimeoScriptHolder(context);
        }
        return instance;
    }
}
