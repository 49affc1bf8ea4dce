/*
 * Starts Glide image loads into views or bitmap targets, each with its own placeholder and
 * transform chain. Every method except loadImageWithCornerFlags first skips the request when the
 * context is an Activity that is finishing. Each of those methods also wraps the Glide call in a
 * catch that discards any exception, so a failed start leaves the target as it was. The rounding
 * methods size a RoundedBitmapTransformation with AppUtils.dpToPx and apply it after CenterCrop,
 * so the corners are cut from the already cropped bitmap. No method returns anything: results
 * arrive only through the view, target or listener.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ImageLoaderHelper {

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            Glide.with(context).load(url).placeholder(R.mipmap.youtube).dontAnimate().into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Decodes the URL into a Bitmap handed to the caller's target, preferring 32-bit ARGB so alpha
     * and full colour depth are kept; no placeholder is set.
     */
    public static void loadBitmap(Context context, String url, Target<Bitmap> bitmapTarget) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(bitmapTarget);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same decode path as loadBitmap, but the source is always the bundled download mipmap
     * resource instead of a URL.
     */
    public static void loadResourceBitmap(Context context, Target<Bitmap> bitmapTarget) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            Glide.with(context)
                    .load(R.mipmap.download)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(bitmapTarget);
        } catch (Exception ignored) {
        }
    }

    /**
     * The radius is 4 dp converted to pixels for this context's density. The listener receives the
     * String URL model and the decoded Bitmap, so it can observe success or failure of this
     * request.
     */
    public static void loadImageWithListener(Context context, String url, ImageView imageView, RequestListener<String, Bitmap> listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final int r = AppUtils.dpToPx(context, 4.0F);
        Transformation<Bitmap> transformation = new RoundedBitmapTransformation(context, r);
        try {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(R.mipmap.default_app_icon)
                    .transform(new Transformation[]{new CenterCrop(context), transformation})
                    .listener(listener)
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Like loadImageWithListener without a listener, with the placeholder given by the caller as a
     * resource id.
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int placeholderResId) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final int r = AppUtils.dpToPx(context, 4.0F);
        Transformation<Bitmap> transformation = new RoundedBitmapTransformation(context, r);
        try {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .placeholder(placeholderResId)
                    .transform(new Transformation[]{new CenterCrop(context), transformation})
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Rounds with RoundedCornerTransform instead of the dp-sized transformation. Only the
     * transformed result is cached on disk, so repeat loads of the same URL and size reuse the
     * cropped, rounded bitmap.
     */
    public static void loadTransformedImage(Context context, String url, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.image_default)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornerTransform(context)})
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Rounds with an 8 dp radius, twice that of the other rounding methods. Each flag is negated
     * before it reaches setCorners, so passing true for topLeftSquare hands false as the first
     * corner argument. This method has neither the finishing-Activity check nor the catch, so any
     * exception Glide throws while starting the request reaches the caller.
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
        transform.setCorners(
                !topLeftSquare,
                !topRightSquare,
                !bottomLeftRound,
                !bottomRightRound
        );
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.mipmap.image_default)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new Transformation[]{new CenterCrop(context), transform})
                .into(imageView);
    }
}
