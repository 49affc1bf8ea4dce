/*
 * Glide bitmap target that shows a top-site icon combined with the adapter's placeholder bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class TopSiteImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget
{
    final TopSiteAdapter adapter;

    TopSiteImageTarget(TopSiteAdapter _adapt, ImageView _imageView)
    {
        super(_imageView);
        adapter = _adapt;
    }

    @Override
    public final void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        Bitmap result = (Bitmap)resource;
        // super first puts the raw bitmap into the view. It is then replaced by the bitmap that
        // AppUtils.composeBitmap builds from it and the placeholder.
        super.onResourceReady(result, glideAnimation);
        result = AppUtils.composeBitmap(result,
                adapter.placeholderBitmap);
        ((ImageView)view).setImageBitmap(result);
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, errorDrawable);
    }
}
