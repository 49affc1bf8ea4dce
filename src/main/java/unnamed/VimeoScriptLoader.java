/*
 * Loads the d_vimeo_h_b.js resource once through DownloadFileUtils.openInflatedStream and keeps
 * its UTF-8 text in script for later callers.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class VimeoScriptLoader {
    private static VimeoScriptLoader instance;
    public String script;

    /**
     * A read failure leaves script null. The stream is closed either way.
     */
    private VimeoScriptLoader(Context context) {
        InputStream ins = DownloadFileUtils.openInflatedStream(context, "d_vimeo_h_b.js");
        try {
            this.script = StreamReader.toString(ins, "utf-8");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ins);
        }
    }

    /**
     * Only the first caller's context is used, and later contexts are ignored. The method lock and
     * the inner block both use the class object.
     */
    public static synchronized VimeoScriptLoader getInstance(Context context) {
        VimeoScriptLoader loader;
        synchronized (VimeoScriptLoader.class) {
            if (instance == null) {
                instance = new VimeoScriptLoader(context);
            }
            loader = instance;
        }
        return loader;
    }
}
