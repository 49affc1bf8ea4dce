/*
 * A Glide bitmap transformation that redraws an image with rounded corners whose radius is 8 dp,
 * converted to pixels by AppUtils.dpToPx.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedCornerTransform extends BitmapTransformation {
    /**
     * Static, so every instance shares the radius that the most recent constructor set.
     */
    private static float radius;

    public RoundedCornerTransform(Context context) {
        super(context);
        radius = AppUtils.dpToPx(context, 8.0f);
    }

    @Override
    public final String getId() {
        // The id ends with the radius rounded to whole pixels, so a different radius gives a
        // different id.
        return getClass().getName() + Math.round(radius);
    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Reuses a pooled bitmap of the source size when one exists, or else allocates one.
        // outWidth and outHeight are not used, so the output keeps the source size.
        Bitmap bmpRtn = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (bmpRtn == null) {
            bmpRtn = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas bmpCanvas = new Canvas(bmpRtn);
        Paint mPaint = new Paint();
        // The shader paints the source pixels into the rounded rectangle. CLAMP applies only
        // outside the bitmap, which the rectangle never reaches, and antialiasing smooths the
        // curved edges.
        mPaint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mPaint.setAntiAlias(true);
        bmpCanvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, mPaint);
        return bmpRtn;
    }
}
