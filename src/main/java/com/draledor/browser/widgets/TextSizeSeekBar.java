/*
 * A SeekBar that draws evenly spaced tick marks under its own track and keeps a fixed area of
 * padding around the track for them. Construction sets the size and colour of a shared Paint and a
 * 40dp side margin, derives the reserved area from that margin, and writes the area into the
 * view's padding once. After that, setPadding calls from outside are ignored, so styles and
 * layouts cannot shrink the area. onDraw paints the ticks first and then lets SeekBar draw its
 * track and thumb over them.
 */
package com.draledor.browser.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.SeekBar;

import unnamed.AppUtils;

@SuppressLint("AppCompatCustomView")
public class TextSizeSeekBar extends SeekBar {
    private Context context;
    /**
     * Side inset in pixels (40dp) of the first and last tick from the view edges; it also sets the
     * width of the reserved area.
     */
    private int marginPx;  //偏移值


    private Paint paint;
    /**
     * Size of the reserved area: the width is twice marginPx, so the half applied to each side
     * equals the tick margin.
     */
    private float bitmapWidth;
    private float bitmapHeight;

    //紧挨着上下左右的间距
    private int paddingTop = 0;
    /**
     * Extra amounts added to each side of the reserved area; all stay zero here, so the padding
     * comes from the reserved area alone.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    private int textSize = 13;
    /**
     * Number of gaps between ticks; onDraw draws tickCount + 1 marks, so 3 gives four ticks at 0,
     * 1/3, 2/3 and the full track width.
     */
    private int tickCount = 3;

    /**
     * Gate for setPadding. While the superclass constructor runs, this field still holds Java's
     * default false, so any setPadding call made from there is dropped; updatePadding opens the
     * gate only around its own call.
     */
    private boolean allowPadding = true;
    private DisplayMetrics displayMetrics;

    /**
     * Order matters: textSize and marginPx must be set before initDimensions and initPaint read
     * them, and updatePadding needs the dimensions.
     */
    private void init() {
        textSize = AppUtils.getDefaultTextSizePx(context);
        marginPx = AppUtils.dpToPx(context, 40.0F);
        initDimensions();
        initPaint();
        updatePadding();
        displayMetrics = new DisplayMetrics();
    }

    public TextSizeSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TextSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Applied only while allowPadding is true; after construction it is false, so outside calls
     * have no effect.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (allowPadding) {
            super.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Rounds up so that a fractional size never loses a pixel.
     */
    private int getBitmapWidth() {
        return (int) Math.ceil(bitmapWidth);
    }

    private int getBitmapHeigh() {
        return (int) Math.ceil(bitmapHeight);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(0xFFBDBDBD);
    }

    private void initDimensions() {
        // Example: if 40dp is 120px, the width is 240, and updatePadding gives each side 120px.
        bitmapWidth =  marginPx * 2;
        // A fixed 59 raw pixels, not converted from dp, which becomes the top padding above the
        // track.
        bitmapHeight = (float) 59;
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        try {
            float perWidth = 0;
            int cheight = AppUtils.dpToPx(context, 1.0F);
            int offsetWidth = this.getMeasuredWidth() - 2 * marginPx;
            int screenHeight = this.getMeasuredHeight();
            // 绘制刻度
            for (int i = 0; i < tickCount + 1; i++) {
                perWidth = ((float) i / tickCount) * offsetWidth + marginPx;
                canvas.drawRect(perWidth, screenHeight * 0.6f, offsetWidth * ((float) i / tickCount) + marginPx + cheight, screenHeight * 0.85f, paint);
            }
            super.onDraw(canvas);
        } catch (Exception e) {
            // 忽略绘制异常
        }
    }

    //更新padding
    private void updatePadding() {
        int pos;

        pos = getBitmapHeigh() + paddingTop;
        final int marginLeft = (getBitmapWidth() / 2) + paddingLeft;
        final int marginRight = (getBitmapWidth() / 2) + paddingRight;


        allowPadding = true;
        setPadding(marginLeft, pos, marginRight, paddingBottom);
        allowPadding = false;
    }

    /**
     * Stores the size and applies it to the shared paint; the padding is not recomputed.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setPaint(int color) {
        paint.setColor(color);
    }

    /**
     * Line height for the current paint: descent minus top (top is negative), rounded up, plus 2
     * pixels.
     */
    private float getTextHei() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }
}
