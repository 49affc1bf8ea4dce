/*
 * Builds a MusicInfo for an audio file by looking up its path in the device media store. The
 * lookup supplies the title, artist and album key, and the album key then leads to a cover image
 * loaded from the album art path. When no title is found, the last path segment stands in. Errors
 * are swallowed, so callers always get a MusicInfo, possibly only partly filled.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public final class MusicInfoLoader {
    public static MusicInfo getMusicInfo(Context context, Uri uri) {
        MusicInfo musicInfo = new MusicInfo();
        // A null uri returns the fresh object with no uri, title or cover set here.
        if (uri == null) {
            return musicInfo;
        }
        musicInfo.uri = uri;

        Cursor cursor = null;
        try {
            // The row is matched on the media store's file path column against uri.getPath(), so
            // only a uri whose path is the file's path finds a row. Rows are ordered by title key
            // and the first one is used.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
                            MediaStore.Audio.AudioColumns.ALBUM_KEY}, MediaStore.Audio.AudioColumns.DATA + "=?",
                    new String[]{uri.getPath()}, MediaStore.Audio.AudioColumns.TITLE_KEY);
            if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
                final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                final String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                final String albumKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_KEY));
                musicInfo.title = title;
                musicInfo.artist = artist;
                if (!TextUtils.isEmpty(albumKey)) {
                    String artPath = getAlbumArtPath(context, albumKey);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only reads the image bounds into options; turning
                    // inJustDecodeBounds back off is what makes the second call return a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(artPath, options);

                    options.inJustDecodeBounds = false;

                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    musicInfo.cover = BitmapFactory.decodeFile(artPath, options);
                }
            }

            // Fallback title: for a path ending in song.mp3 the title becomes song.mp3, extension
            // included.
            if (TextUtils.isEmpty(musicInfo.title)) {
                String fileName = uri.getLastPathSegment();
                musicInfo.title = fileName;
            }
            return musicInfo;
        } catch (Exception e) {
            // keep whatever has been filled in so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicInfo;
    }

    /**
     * Looks up the album art path for an album key and returns null when the key is empty, no row
     * matches, or the query fails.
     */
    private static String getAlbumArtPath(Context context, String albumKey) {
        if (TextUtils.isEmpty(albumKey)) {
            return null;
        }

        Cursor cursor = null;
        String albumArtPath = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.AlbumColumns.ALBUM_KEY + "=?",
                    new String[]{albumKey}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is the only projected column, the album art path.
                albumArtPath = cursor.getString(0);
            }
            return albumArtPath;
        } catch (Exception e) {
            // no album art available
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumArtPath;
    }
}
