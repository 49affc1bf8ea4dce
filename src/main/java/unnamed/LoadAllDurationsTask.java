/*
 * Runs DurationLoader's duration and thumbnail work for every item of a list, in order, on the
 * calling thread. It posts each processed item's list index to the loader's handler. Unlike
 * loadDuration, it neither waits first nor skips images, so image files with a file name also get
 * a message.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;

import java.util.List;

public final class LoadAllDurationsTask implements Runnable
{
    final List    items;
    final DurationLoader loader;

    public LoadAllDurationsTask(DurationLoader _loader, List _items)
    {
        loader = _loader;
        items = _items;
    }

    @Override
    public final void run() {
        // Null entries are skipped, and no message is posted for them.
        for (int i = 0; i < items.size(); i++) {
            DownLoadManagerFragment.DownloadItem item = (DownLoadManagerFragment.DownloadItem) items.get(i);
            if (item != null) {
                Context context = loader.context;
                Handler handler = loader.handler;
                // Items that already have a thumbnail are skipped without a message, as are items
                // whose file name is null.
                if (item.thumbnail != null) continue;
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
                            // Queries by exact file path. No row, a non-positive duration or any
                            // exception leaves item.label as it was, and the finally block closes
                            // the cursor.
                            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                                    new String[] { item.info.mFileName }, null);
                            if ((cursor != null) && (cursor.getCount() != 0)) {
                                if (cursor.moveToFirst()) {
                                    int durationColumn = cursor.getColumnIndex("duration");
                                    long durationVal = cursor.getLong(durationColumn);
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
                    // arg1 carries i, the item's index in this list, which the loader's handler
                    // passes to DurationListener.onDurationReady.
                    handler.sendMessage(handler.obtainMessage(1, i, 0, item));
                }
            }
        }
    }
}
