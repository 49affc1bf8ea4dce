package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ImageLoaderHelper {

    /**
     * Does nothing once an Activity context is finishing, and swallows any exception thrown while
     * the request is built, so a bad URL or a torn-down view never crashes the caller.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // Placeholder shown while the URL loads; the call chain on the short-named builder is
            // kept in this order.
            fi.b(context).a(url).a(R.mipmap.youtube).f().a(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Delivers a decoded bitmap to the given target instead of a view; same finishing-Activity and
     * exception guard as loadImage.
     */
    public static void loadBitmap(Context context, String url, mk bitmapTarget) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            fi.b(context)
                    .a(url)
                    .h()
                    .a(DecodeFormat.PREFER_ARGB_8888)
                    .a(bitmapTarget);
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the bundled download resource as a bitmap into the target, with the same guard.
     */
    public static void loadResourceBitmap(Context context, mk bitmapTarget) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            fi.b(context)
                    .a(R.mipmap.download)
                    .h()
                    .a(DecodeFormat.PREFER_ARGB_8888)
                    .a(bitmapTarget);
        } catch (Exception ignored) {
        }
    }

    public static void loadImageWithListener(Context context, String url, ImageView imageView, lq listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Corner radius is 4dp converted to pixels, so it scales with screen density (for example
        // 4dp is 12px at density 3.0).
        final int r = AppUtils.dpToPx(context, 4.0F);
        gc transformation = new RoundedBitmapTransformation(context, r);
        try {
            fi.b(context)
                    .a(url)
                    .h()
                    .a(R.mipmap.default_app_icon)
                    .a(new gc[]{new je(context), transformation})
                    .a(listener)
                    .a(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final int r = AppUtils.dpToPx(context, 4.0F);
        gc transformation = new RoundedBitmapTransformation(context, r);
        try {
            fi.b(context)
                    .a(url)
                    .h()
                    .a(placeholderResId)
                    .a(new gc[]{new je(context), transformation})
                    .a(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void loadTransformedImage(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            fi.b(context)
                    .a(url)
                    .a(R.mipmap.image_default)
                    .a(new jd[]{new je(context), new RoundedCornerTransform(context)})
                    .f()
                    .a(DiskCacheStrategy.RESULT)
                    .a(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other loaders, this has no finishing-Activity check and no try/catch, so a
     * request on a dead Activity can throw to the caller.
     */
    public static void loadImageWithCornerFlags(
            Context context,
            String url,
            ImageView imageView,
            boolean topLeftSquare,
            boolean topRightSquare,
            boolean bottomLeftRound,
            boolean bottomRightRound
    ) {
        int r = AppUtils.dpToPx(context, 8.0F);
        RoundedBitmapTransformation transform = new RoundedBitmapTransformation(context, r);
        // Each flag is inverted before it is passed, so true for any corner turns rounding off for
        // that corner.
        transform.setRoundedCorners(
                !topLeftSquare,
                !topRightSquare,
                !bottomLeftRound,
                !bottomRightRound
        );
        fi.b(context)
                .a(url)
                .h()
                .a(R.mipmap.image_default)
                .a(DiskCacheStrategy.RESULT)
                .a(new gc[]{new je(context), transform})
                .a(imageView);
    }
}
