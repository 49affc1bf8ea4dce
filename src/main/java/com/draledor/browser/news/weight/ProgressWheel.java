/*
 * Draws a round progress indicator as one stroked arc that starts at twelve o'clock and sweeps the
 * stored progress times 360 degrees. setProgress clamps its input and invalidates the view. onDraw
 * rebuilds the arc bounds from the current size on every pass, so the view keeps no size state of
 * its own.
 */
package com.draledor.browser.news.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.draledor.browser.R;

/**
 * Round loading wheel: an arc whose sweep follows the progress (0 to 1). Spinning is done by the
 * rotation animation its user keeps in rotateAnimation.
 */
public class ProgressWheel extends View {

    /**
     * Public so the owner can start or cancel the spin on this view; nothing in this class reads
     * it.
     */
    public RotateAnimation rotateAnimation;

    /**
     * Default quarter sweep: 0.25 × 360 = 90 degrees until setProgress is first called.
     */
    private float progress = 0.25F;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels, so on a density-2 screen the stroke is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.public_main_color));
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.4 becomes 1 (full circle) and -0.2 becomes 0 (no arc).
        this.progress = Math.max(0F, Math.min(1F, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the bounds, so insetting by the full stroke width keeps it
        // inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 puts the start at the top, and the sweep runs clockwise.
        canvas.drawArc(bounds, -90F, 360F * progress, false, paint);
    }
}
