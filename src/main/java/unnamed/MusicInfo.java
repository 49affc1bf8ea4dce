/*
 * Mutable holder for one track's artist, cover image, title and Uri.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public final class MusicInfo {
    public String artist;
    public Bitmap cover;
    public String title;
    public Uri uri;
}
