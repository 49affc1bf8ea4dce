/*
 * An image view that fades to 60% opacity while pressed and returns to full opacity on release,
 * then passes the state on to normal press handling.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MaskableImageView extends AppCompatImageView {
    /**
     * Never changed in this class, so every press dims the image.
     */
    private boolean dimOnPress = true;

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        if (dimOnPress) {
            if (pressed) {
                setAlpha(0.6F);
            } else {
                setAlpha(1F);
            }
        }
        super.setPressed(pressed);
    }
}
