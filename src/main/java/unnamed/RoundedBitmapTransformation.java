/*
 * A Glide Transformation that center-crops the source to the output aspect ratio and draws it with
 * rounded corners into a pooled ARGB_8888 bitmap. Corners chosen with setCorners are then squared
 * off again. The radius is given in output pixels and scaled to the cropped size. getId folds the
 * radius and the four flags into the cache key, so each setting caches separately.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 圆角Transformation
 */
public final class RoundedBitmapTransformation implements Transformation<Bitmap> {

    /**
     * The pool for any reusable bitmaps.
     */
    private BitmapPool bitmapPool;

    /**
     * The radius of the rounded corners.
     */
    private float radius;

    /**
     * Set which corners are covered with a square area after rounding.
     *
     * @param roundTopLeft     True draws a square area over the top left corner.
     * @param roundTopRight    True draws a square area over the top right corner.
     * @param roundBottomLeft  True draws a square area over the bottom left corner.
     * @param roundBottomRight True draws a square area over the bottom right corner.
     */
    public final void setCorners(boolean roundTopLeft, boolean roundTopRight,
                                 boolean roundBottomLeft, boolean roundBottomRight) {
        // A true flag leaves that corner square, because transform paints a square of the image
        // over the rounded corner.
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
    }

    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    /**
     * Constructor.
     *
     * @param context The context.
     * @param radius  The radius of the rounded corners.
     */
    public RoundedBitmapTransformation(Context context, float radius) {
        // The same Glide pool supplies the target bitmap and takes it back when the returned
        // resource is recycled.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Centre crop the source to the aspect ratio of the output size.
        final Bitmap source = resource.get();
        int width;
        int height;
        // Wide output: keep the full source width and derive the height; example output 200x100,
        // source 400x300 gives divisor 0.5 and a 400x200 crop, while a 400x150 source overflows,
        // so the height becomes 150 and the width 150*2=300.
        if (outWidth > outHeight) {
            float divisor = (float) outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * divisor);
            if (height > source.getHeight()) {
                float divisor2 = (float) outWidth / (float) outHeight;
                height = source.getHeight();
                width = (int) (source.getHeight() * divisor2);
            }
        } else if (outWidth < outHeight) {
            // This is the source width we need
            float divisor = (float) outWidth / (float) outHeight;
            // Tall output: output 100x200, source 400x300 gives a width of 150 and the full height
            // of 300; a 100x300 source is too narrow, so the crop becomes 100x200.
            width = (int) (source.getHeight() * divisor);
            if (width > source.getWidth()) {

                // The source is too narrow, so limit by its width instead
                float divisor2 = (float) outHeight / (float) outWidth;
                width = source.getWidth();
                height = (int) (source.getWidth() * divisor2);
            } else {
                height = source.getHeight();
            }
        } else {
            // A square output crops to the shorter source side.
            height = Math.min(source.getWidth(), source.getHeight());
            width = height;
        }
        // Keeps the corner the same size on screen after scaling, e.g. radius 10, outHeight 100
        // and crop height 300 give 30.
        final float scaledRadius = this.radius * ((float) height / (float) outHeight);

        Bitmap roundedBitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (roundedBitmap == null) {
            roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Offsets center the crop; source 400x300 with crop 300x150 gives 50 and 75, and the
        // shader moves by the negative so the crop's top-left lands at the canvas origin; odd
        // differences truncate.
        int deltaX = (source.getWidth() - width) / 2;
        int deltaY = (source.getHeight() - height) / 2;
        if (deltaX != 0 || deltaY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-deltaX, -deltaY);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The canvas is the crop size, so the rounded rectangle covers the whole bitmap.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, scaledRadius, scaledRadius, paint);

        // Cover the selected corners with square areas.
        if (roundTopLeft) {
            // Uses the same shader paint, so the square shows image pixels rather than a flat
            // color.
            canvas.drawRect(0, 0, scaledRadius, scaledRadius, paint);
        }
        if (roundTopRight) {
            canvas.drawRect(canvas.getWidth() - scaledRadius, 0, canvas.getWidth(), scaledRadius, paint);
        }
        if (roundBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - scaledRadius, scaledRadius, canvas.getHeight(), paint);
        }
        if (roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - scaledRadius, canvas.getHeight() - scaledRadius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        return BitmapResource.obtain(roundedBitmap, bitmapPool);
    }

    @Override
    public final String getId() {
        // Gives e.g. the class name followed by 8.0truefalsefalsefalse; any change to the radius
        // or a flag changes the key.
        return getClass().getName() + radius + roundTopLeft + roundTopRight + roundBottomLeft + roundBottomRight;
    }
}
