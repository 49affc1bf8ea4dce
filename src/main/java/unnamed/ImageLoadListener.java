/*
 * Subclasses only implement onLoaded. A failed load returns false, so Glide carries on with its
 * own error handling. A ready bitmap defers to onLoaded, and true from it means Glide won't set
 * the bitmap on the target itself.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide listener for bitmaps loaded from a path that only cares about success: onLoaded runs
 * when the image is ready and its answer tells Glide whether the result was consumed.
 */
public abstract class ImageLoadListener implements RequestListener<String, Bitmap> {

    public abstract boolean onLoaded();

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        return onLoaded();
    }
}
