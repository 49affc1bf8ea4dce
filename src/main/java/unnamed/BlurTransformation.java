/*
 * Blurs a bitmap for Glide. transform draws the source into a bitmap shrunk by the sampling
 * factor, using bitmap filtering, and then blurs that small copy. It uses RenderScript on API
 * levels that allow it and a software blur otherwise, or when RenderScript throws. The result is
 * wrapped in a resource tied to the shared bitmap pool. getId puts radius and sampling into the
 * cache key, so instances with different settings do not share cached output.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

public final class BlurTransformation implements Transformation<Bitmap> {
    private static int defaultRadius = 25;
    private static int defaultSampling = 1;

    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    /**
     * Keeps only the application context, so the transformation holds no Activity. Radius comes
     * from the static default, while sampling is fixed at 14.
     */
    private BlurTransformation(Context context, BitmapPool bitmapPool) {
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = BlurTransformation.defaultRadius;
        this.sampling = 14;
    }

    @Override
    public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();
        // Math.max keeps each side at least 1 pixel. With sampling 14, a 700x420 source gives a
        // 50x30 bitmap, and a 10-pixel side gives 10/14 = 0, which is raised to 1.
        int scaledWidth = Math.max(1, width / this.sampling);
        int scaledHeight = Math.max(1, height / this.sampling);

        Bitmap bitmap = null;
        try {
            // Only API 18 gets ARGB_8888. Every other level gets ARGB_4444, which uses two bytes
            // per pixel instead of four.
            if(Build.VERSION.SDK_INT == 18) {
                bitmap = this.bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = this.bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
            }
            if (bitmap == null) {
                //cannot get bitmap from bitmap pool, so let's create a new one.
                if(Build.VERSION.SDK_INT == 18) {
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at the origin, fill
        // the small bitmap. FILTER_BITMAP_FLAG smooths the downsampling.
        canvas.scale(1 / (float) this.sampling, 1 / (float) this.sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        Bitmap resultBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // If RenderScript throws RSRuntimeException, the same small bitmap goes to the
                // software blur instead.
                resultBitmap = RenderScriptBlur.blur(context, bitmap, this.radius);
            } catch(RSRuntimeException e) {
                resultBitmap = SoftwareBlur.blur(bitmap, this.radius);
            }
        } else {
            resultBitmap = SoftwareBlur.blur(bitmap, this.radius);
        }
        return BitmapResource.obtain(resultBitmap, bitmapPool);
    }

    @Override
    public final String getId() {
        // With the constructor's values this gives "BlurTransformation(radius=25, sampling=14)".
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }
}
