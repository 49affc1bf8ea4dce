/*
 * Draws a 270-degree stroked arc in colors[0]. While the view is visible, each draw advances the
 * start angle by 12 degrees and requests another frame, so onDraw drives the spin without an
 * animator.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate round spinner: an arc turning in the first of its scheme colours.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] colors = {0xFF2196F3};
    private float angle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Null or empty input is ignored and the previous colours are kept.
     */
    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(colors[0]);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // When the view is not visible no further frame is requested, so the spin stops until the
        // next draw.
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle in 0..359; for example, 354 + 12 = 366 wraps to 6.
            angle = (angle + 12) % 360;
            postInvalidateOnAnimation();
        }
    }
}
