/*
 * Draws a rounded rectangle in color (white by default) with a corner radius equal to offset, or
 * fills the whole canvas with that color when offset is not positive, then draws an optional
 * content drawable centered inside. setOffset creates the Paint the first time it receives a
 * positive offset, so the rounded path has a paint to use.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

// 圆角矩形的drawable，默认用白色填充。
public final class RoundRectDrawable extends OffsetDrawable {

    @Nullable
    private final Drawable content;
    private int intrinsicWidth;
    private int intrinsicHeight;
    @Nullable
    private Paint paint;

    /**
     * 默认为{@link Color#WHITE}
     */
    @ColorInt
    private int color = Color.WHITE;

    public RoundRectDrawable() {
        this(null, 0, 0);
    }

    private RoundRectDrawable(@Nullable Drawable content, int intrinsicWidth, int intrinsicHeight) {
        this.content = content;
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;

        if (paint != null) {
            paint.setColor(Color.WHITE);
        }

        invalidateSelf();
    }

    @Override
    public OffsetDrawable setOffset(int offset, int gravity) {
        super.setOffset(offset, gravity);
        // The Paint is created once; later calls keep it and its color.
        if (paint == null && offset > 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
        }
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (offset > 0) {
            // Draws into the superclass's RectF, so with gravity -2 or -1 the shape reaches offset
            // pixels past the Rect bounds.
            canvas.drawRoundRect(bounds, offset, offset, paint);
        } else {
            // drawColor fills the whole clip, not only the bounds.
            canvas.drawColor(color);
        }

        if (content != null) {
            content.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as opaque whatever color holds.
        return PixelFormat.OPAQUE;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        if (content != null) {
            // A stored size of zero or less falls back to the content's own intrinsic size.
            int intrinsicWidth = this.intrinsicWidth > 0 ? this.intrinsicWidth : content.getIntrinsicWidth();
            int intrinsicHeight = this.intrinsicHeight > 0 ? this.intrinsicHeight : content.getIntrinsicHeight();

            int availableWidth = bounds.width();
            int availableHeight = bounds.height();

            // E.g. bounds 100x60 with content 40x20 gives offsets 30 and 20, so the content spans
            // (left+30, top+20, right-30, bottom-20); if either size fits only exactly or not at
            // all, the content bounds stay unchanged.
            if (intrinsicWidth < availableWidth && intrinsicHeight < availableHeight) {
                int offsetX = (availableWidth - intrinsicWidth) / 2;
                int offsetY = (availableHeight - intrinsicHeight) / 2;
                content.setBounds(bounds.left + offsetX, bounds.top + offsetY, bounds.right - offsetX, bounds.bottom - offsetY);
            }
        }
    }
}
