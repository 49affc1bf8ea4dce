/*
 * Draws a horizontal track along the top edge with a one-page-wide segment marking the position
 * among pageCount pages. The segment starts at currentPage times the page width, set through the
 * public fields, or at a pixel offset computed by setProgress. Once setProgress runs,
 * usePixelOffset stays true and currentPage is ignored until a caller clears it. Nothing is drawn
 * with fewer than two pages.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppUtils;

public class LineIndicator extends View {

    public Paint progressPaint;
    public int currentPage;
    public int pageCount;
    public boolean usePixelOffset;
    private Paint trackPaint;
    private Context context;
    private int offsetPx;

    public LineIndicator(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs, int 
			defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        progressPaint = new Paint();
        trackPaint.setColor(0xFFF0F2F0);
        progressPaint.setColor(0xFFFF7F0F);
        progressPaint.setStrokeWidth(AppUtils.dpToPx(context, 2.0F));
        trackPaint.setStrokeWidth(AppUtils.dpToPx(context, 2.0F));
    }

    public final void setProgress(float percentage, int pageCount) {
        // Zero pages returns early, which keeps the division below from dividing by zero.
        if (pageCount == 0)
            return;

        this.usePixelOffset = true;
        final int w = getMeasuredWidth();
        // Uses the measured width, so before the first measure both width and offset are 0.
        final int pageWidth = getMeasuredWidth() / pageCount;

        // The percentage spreads the segment start across the width left over after one page:
        // width 300 and 3 pages give pageWidth 100, and 0.5 gives an offset of (300 - 100) * 0.5 =
        // 100.
        offsetPx = (int) ((w - pageWidth) * percentage);
        this.pageCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1)
            return;

        // Integer division, so any remainder pixels are never covered by a segment.
        final int pageWidth = getMeasuredWidth() / pageCount;

        canvas.drawLine(0, 0, getMeasuredWidth(), 0, trackPaint);
        canvas.save();

        final int startPixel = !usePixelOffset ? currentPage * pageWidth : 
				offsetPx;
        final int endPixel = startPixel + pageWidth;

        // A segment that would pass the right edge is shifted left to end exactly there: start 250
        // and pageWidth 100 on a 300-wide view give end 350, offset 50, and a line from 200 to
        // 300.
        if (endPixel < getMeasuredWidth()) {
            canvas.drawLine(startPixel, 0, endPixel, 0, progressPaint);
        } else {
            final int offset = endPixel - getMeasuredWidth();

            canvas.drawLine(startPixel - offset, 0, getMeasuredWidth(), 0, 
					progressPaint);
        }
        canvas.restore();
    }
}
