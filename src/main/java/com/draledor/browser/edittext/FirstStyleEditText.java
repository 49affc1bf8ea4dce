/*
 * An EditText that draws a thin black line along its bottom edge after its normal content.
 */
package com.draledor.browser.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class FirstStyleEditText extends EditText {
    private Paint paint;

    public FirstStyleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // y is height - 1 so the line lands on the view's last pixel row rather than just below
        // it, spanning x from 0 to width - 1.
        canvas.drawLine(0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, this.paint);
    }
}
