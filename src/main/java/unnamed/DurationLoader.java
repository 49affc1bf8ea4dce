/*
 * Fills in download items' thumbnails and duration labels away from the main thread, using one new
 * thread per item. Each finished item's position is reported through a handler to a
 * DurationListener. APK files get their icon framed as a thumbnail, and video files get their
 * MediaStore duration formatted into the item's label. The handler is shared with
 * LoadAllDurationsTask, which does the same work for a whole list on the task executor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;

public final class DurationLoader
{
    DurationListener listener;
    Context         context;
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the DurationLoader. That thread must have one, and listener calls run on it.
     * Workers send what=1, arg1 = the item's position and obj = the item.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onDurationReady(msg.arg1);
            }
        }
    };

    public interface DurationListener {
        void onDurationReady(int position);
    }

    public DurationLoader(Context _context, DurationListener _listener) {
        context = _context;
        listener = _listener;
    }

    /** Loads every item's duration and thumbnail on the task executor, one after another. */
    public static void loadAllDurationsAsync(DurationLoader loader, java.util.List<DownLoadManagerFragment.DownloadItem> items) {
        TaskExecutor.getInstance().execute(new LoadAllDurationsTask(loader, items));
    }

    /**
     * Images return at once and never post. Any other item with a non-null file name and no
     * thumbnail yet gets a message after the work, even when neither the APK branch nor the video
     * branch matched.
     */
    public final void loadDuration(final int index, final DownLoadManagerFragment.DownloadItem item) {
        String fileDir = item.info.mFileName;
        if (DownloadFileUtils.isImage(fileDir)) return;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Waits 500 ms before the work; an interrupt only prints the stack trace, and the
                // work still runs.
                try {
                        Thread.sleep(500);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }
                // An item that already has a thumbnail is left alone, and no message is posted for
                // it.
                if (item.thumbnail != null) return;
                String path = item.info.mFileName != null ? item.info.mFileName : null;
                if (path != null) {
                    if (DownloadFileUtils.isApk(item.info.mFileName)) {
                        Bitmap bitmap = DownloadFileUtils.getApkIcon(context, path);
                        if (bitmap != null) {
                            item.thumbnail =
                                    DownloadFileUtils.makeThumbnailWithFrame(context, bitmap);
                        }
                    } else if (DownloadFileUtils.isVideo(item.info.mFileName)) {
                    Cursor cursor = null;
                    try {
                        String[] projection = { "_id", "duration" };
                        String selection = "_data = ?";
                        ContentResolver cr = context.getContentResolver();
                        // Looks up the MediaStore video row whose _data column equals the file
                        // path; a path with no matching row leaves the label unchanged.
                        cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                                new String[] { item.info.mFileName }, null);
                        if ((cursor != null) && (cursor.getCount() != 0)) {
                            if (cursor.moveToFirst()) {
                                int durationColumn = cursor.getColumnIndex("duration");
                                long durationVal = cursor.getLong(durationColumn);
                                // MediaStore durations are in milliseconds; a zero or negative
                                // value leaves the label unchanged.
                                if (durationVal > 0L) {
                                    String duration = DurationFormatter.format(durationVal);
                                    item.label = duration;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    } else if (DownloadFileUtils.isImage(item.info.mFileName)) ;
                    handler.sendMessage(handler.obtainMessage(1, index, 0, item));
                }
            }
        }).start();
    }
}
