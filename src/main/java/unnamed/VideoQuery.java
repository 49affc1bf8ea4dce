/*
 * Lists videos from a MediaStore uri, newest first, as VideoInfo objects, keeping only rows whose
 * file path exists. If the query or reading the rows throws, it tries to map a content uri to a
 * file: a path after "sdcardfiles/" is resolved under external storage, and a path after "/file/"
 * is used as an absolute path. An existing file found that way is added as one more entry. The
 * cursor is closed before returning.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.draledor.browser.utils.media.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VideoQuery {
    public static List<VideoInfo> query(final Context context, final Uri uri) {
        final List<VideoInfo> list = new ArrayList<>();
        Cursor c = null;
        File sdcard_file = null;
        try {
            final ContentResolver cr = context.getContentResolver();
            // Column order matters: rows are read by index, 0 title, 1 path, 2 size, 3 bucket, 4
            // date added, 5 duration.
            final String[] columns = {
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DURATION,};
            c = cr.query(uri, columns, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (c != null && c.moveToFirst()) {
                do {
                    final String path = c.getString(1);
                    // Skips rows with an empty path or a file that no longer exists.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        final long timeStamp = c.getLong(4);
                        final VideoInfo videoInfo = new VideoInfo();
                        videoInfo.name = c.getString(0);
                        videoInfo.path = path;
                        videoInfo.setSize(c.getLong(2));
                        videoInfo.bucketName = c.getString(3);
                        videoInfo.setDate(timeStamp);
                        // MediaStore duration is in milliseconds, so DurationFormatter turns it
                        // into a clock string.
                        videoInfo.duration = DurationFormatter.format(c.getLong(5));
                        list.add(videoInfo);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Rows added before the exception stay in the list, and the derived file is appended
            // after them.
            if (uri != null) {
                String cc = uri.toString();
                if (cc.startsWith("content:")) {
                    int index = cc.indexOf("sdcardfiles");
                    if (index > 0) {
                        // The extra 1 skips the slash after "sdcardfiles":
                        // ".../sdcardfiles/Movies%2Fa.mp4" decodes to Movies/a.mp4 under external
                        // storage.
                        int start = index + "sdcardfiles".length() + 1;
                        cc = cc.substring(start);
                        cc = Uri.decode(cc);
                        File sdcard = Environment.getExternalStorageDirectory();
                        File file = new File(sdcard, cc);
                        if (file.exists()) {
                            sdcard_file = file;
                        }
                    } else {
                        index = cc.indexOf("/file/");
                        if (index > 0) {
                            // ".../file/%2Fstorage%2Fa.mp4" decodes to the absolute path
                            // /storage/a.mp4.
                            int start = index + "/file/".length();
                            cc = cc.substring(start);
                            cc = Uri.decode(cc);
                            File file = new File(cc);
                            if (file.exists()) {
                                sdcard_file = file;
                            }
                        }
                    }
                }
            }
            // The fallback entry sets name, path, size and date only; duration and bucket name are
            // left unset.
            if (sdcard_file != null) {
                final VideoInfo videoInfo = new VideoInfo();
                videoInfo.name = sdcard_file.getName();
                videoInfo.path = sdcard_file.getAbsolutePath();
                videoInfo.setSize(sdcard_file.length());
                videoInfo.setDate(sdcard_file.lastModified());
                list.add(videoInfo);

            }
        }
        if (c != null) {
            c.close();
        }
        return list;
    }
}
