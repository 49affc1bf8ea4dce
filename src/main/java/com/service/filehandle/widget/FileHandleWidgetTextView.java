/*
 * A text view that draws a translucent overlay over its whole area while pressed and enabled and
 * shows itself at 20 percent opacity when disabled. A styled attribute can force its compound
 * drawables to a square size. Its own touch handling tracks the pressed flag, performs the click
 * on release and redraws only when that flag changes.
 */
package com.service.filehandle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.draledor.browser.R;

public class FileHandleWidgetTextView extends AppCompatTextView {

    private static final int PRESSED_COLOR = Color.parseColor("#40000000");

    private int currentColor = PRESSED_COLOR;
    private boolean pressed = false;
    private boolean enabled;
    private int drawableSize;

    public FileHandleWidgetTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FileHandleWidgetTextView);
            if (typedArray != null) {
                setEnabled(typedArray.getBoolean(R.styleable.FileHandleWidgetTextView_ctv_enable, true));
                drawableSize = typedArray.getDimensionPixelSize(R.styleable.FileHandleWidgetTextView_ctv_drawable_size, 0);
                typedArray.recycle();
            }
        }

        // Drawables applied during the superclass constructor may have been set before
        // drawableSize was read, so they are set again to pass through the sizing override.
        if (drawableSize > 0) {
            Drawable[] d = getCompoundDrawables();
            if (null != d && d.length == 4) {
                setCompoundDrawables(d[0], d[1], d[2], d[3]);
            }
        }
    }

    public FileHandleWidgetTextView(Context context) {
        this(context, null);
    }

    public FileHandleWidgetTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Each non-null drawable gets square bounds of drawableSize before the superclass lays
        // them out; with size 0 the bounds are left as given.
        if (drawableSize > 0) {
            if (null != left)
                left.setBounds(0, 0, drawableSize, drawableSize);
            if (null != top)
                top.setBounds(0, 0, drawableSize, drawableSize);
            if (null != right)
                right.setBounds(0, 0, drawableSize, drawableSize);
            if (null != bottom)
                bottom.setBounds(0, 0, drawableSize, drawableSize);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean needInvalidate = false;

        // A view that is not clickable or is disabled returns false, leaving the event unhandled.
        if (!isClickable() || !isEnabled()) {
            return false;
        }

        boolean oldState = pressed;

        // getAction is not masked, so pointer and move events fall to the default case; moving off
        // the view keeps the pressed state until an up or cancel arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                currentColor = PRESSED_COLOR;
                break;
            case MotionEvent.ACTION_UP:
                // The click runs on every release, wherever the finger is lifted.
                performClick();
                pressed = false;
                currentColor = PRESSED_COLOR;
                break;
            default:
                break;
        }
        if (oldState != pressed) {
            needInvalidate = true;
        }
        if (needInvalidate) {
            invalidate();
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.enabled = enabled;

        // The enabled field mirrors this value for onDraw, which shows the overlay only while it
        // is true.
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay covers the whole canvas, drawn after the text, and only while the view is
        // enabled and pressed.
        if (!enabled || !pressed) {
            return;
        }

        canvas.drawColor(currentColor);
    }
}
