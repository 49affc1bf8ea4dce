package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image target that draws the loaded icon merged with the adapter's placeholder rather than the
 * raw bitmap.
 */
final class TopSiteImageTarget extends ImageTarget
{
    final TopSiteAdapter adapter;

    TopSiteImageTarget(TopSiteAdapter _adapt, ImageView _imageView)
    {
        super(_imageView);
        adapter = _adapt;
    }

    @Override
    public final void onResourceReady(Object resource, LoadAnimation glideAnimation) {
        Bitmap result = (Bitmap)resource;
        // The base class runs first, then the merged bitmap replaces what it set on the view.
        super.onResourceReady(result, glideAnimation);
        result = AppUtils.mergeWithPlaceholder(result,
                adapter.placeholderBitmap);
        ((ImageView)view).setImageBitmap(result);
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, errorDrawable);
    }
}
