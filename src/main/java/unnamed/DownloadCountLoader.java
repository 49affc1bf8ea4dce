package unnamed;

import android.content.Context;
import android.os.Handler;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.List;

public final class DownloadCountLoader
{
    /**
     * Counts the downloads in progress on the executor and posts the count as the message obj, not arg1. A
     * null list posts nothing.
     */
    public static void loadDownloadCount(Context context, Handler callbackHandler) {
        final Context appCtx = context.getApplicationContext();
        final Handler handler = callbackHandler;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                List<VidDownloadInfo> downloads =
                        DownloadDatabase.getInstance(appCtx).getDownloading();
                if (downloads != null) {
                    handler.sendMessage(handler.obtainMessage(1, downloads.size()));
                }
            }
        });
    }
}
