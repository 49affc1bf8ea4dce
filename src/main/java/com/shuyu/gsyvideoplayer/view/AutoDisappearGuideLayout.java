/*
 * Shows a guide overlay inflated from the fullscreen guide layout. It goes GONE on any touch, or
 * when the configuration changes to portrait. hideTask can be posted to hide it later, and an
 * early hide removes any pending post of that task.
 */
package com.shuyu.gsyvideoplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.draledor.browser.R;

public class AutoDisappearGuideLayout extends RelativeLayout {

    /**
     * hide() removes this same instance from the view's message queue, so a delayed hide posted
     * with it is cancelled.
     */
    public HideRunnable hideTask = new HideRunnable();
    public int duration = 5000;

    public AutoDisappearGuideLayout(Context context) {
        this(context, null);
    }

    public AutoDisappearGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoDisappearGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gsy_play_fullscreen_guide_layout, this);
    }

    /**
     * 隐藏
     */
    private void hide(){
        setVisible(GONE);
        removeCallbacks(hideTask);
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    /**
     * 显示时间
     */
    public void setDuration(int milliseconds) {
        duration = milliseconds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch, including the first down event, hides the guide. Returning true consumes
        // the event, so views underneath do not receive it.
        hide();
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait hides the guide; landscape leaves it visible.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hide();
        }
    }

    public final class HideRunnable implements Runnable {
        /**
         * The private constructor means only the enclosing view creates this task, through the
         * hideTask initializer.
         */
        private HideRunnable() {}

        @Override
        public final void run() {
            setVisible(GONE);
        }
    }
}
