package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A plain holder. Every field is public, mutable and may be null.
 */
public final class MusicInfo {
    public String name;
    public Bitmap bitmap;
    public String title;
    public Uri uri;
}
