/*
 * Selects itself 1.5 seconds after being attached to a window, through a Handler message, since
 * TextView's marquee scrolling runs only while the view is selected or focused. Detaching drops
 * any pending message, so nothing fires after removal.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler restartHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            setSelected(true);
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The message code 1 is never read by handleMessage.
        restartHandler.sendEmptyMessageDelayed(1, 1_500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        restartHandler.removeCallbacksAndMessages(null);
    }
}
