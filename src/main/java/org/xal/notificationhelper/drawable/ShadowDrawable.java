/*
 * Wraps another drawable. A bounds change shrinks the content by shadowSize on each side and
 * copies that box as the shadow shape; draw paints the shadowed rounded box first and the content
 * on top of it.
 */
package org.xal.notificationhelper.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable inset by the shadow size, over a soft shadow of the same rounded
 * shape: corner radius, shadow blur size and how far the shadow falls below it.
 */
public class ShadowDrawable extends Drawable {
    private final Drawable content;
    private final float cornerRadius;
    private final int shadowSize;
    /**
     * White fill carrying the shadow layer; where the content is opaque it hides the fill, so only
     * the shadow around it shows.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();

    public ShadowDrawable(Drawable content, int cornerRadius, int shadowSize, int shadowOffset) {
        this.content = content;
        this.cornerRadius = cornerRadius;
        this.shadowSize = shadowSize;
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowSize, 0, shadowOffset, 0x33000000);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,200,100 with shadowSize 8 give the content and shadow box
        // 8,8,192,92.
        content.setBounds(bounds.left + shadowSize, bounds.top + shadowSize,
                bounds.right - shadowSize, bounds.bottom - shadowSize);
        shadowRect.set(content.getBounds());
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Reporting the shadow size as padding lets a view keep its children inside the inset
        // area.
        padding.set(shadowSize, shadowSize, shadowSize, shadowSize);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        content.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        content.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        content.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners and the shadow leave partly transparent pixels, so the drawable never claims
        // to be opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
