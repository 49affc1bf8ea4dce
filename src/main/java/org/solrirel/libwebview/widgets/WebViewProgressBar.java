/*
 * A page-loading indicator: a ProgressBar animates from 0 to 80 over one second, and then a star
 * view repeatedly slides across the screen width. The visible and progressRunning flags let
 * repeated show, hide and start calls be skipped. Any hide through setVisibility ends every
 * animator. Callers may post hideRunnable for a delayed hide, tracked by hidePending and withdrawn
 * through cancelPendingHide.
 */
package org.solrirel.libwebview.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.draledor.browser.R;

public class WebViewProgressBar extends FrameLayout {

    /**
     * Never assigned in this class; setVisibility ends it when it is set.
     */
    public ObjectAnimator fadeOutAnimator;
    public ProgressBar progressBar;
    /**
     * Cleared when hideRunnable runs or when cancelPendingHide is called; this class never sets it
     * to true.
     */
    public boolean hidePending = false;
    View flyStarView;
    private boolean visible = false;
    /**
     * True from startProgress until a hide or a cancel. A natural end of the progress animation
     * leaves it true, so startProgress(false) then does nothing.
     */
    private boolean progressRunning = false;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator flyStarAnimator;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            hidePending = false;
            setVisibility(GONE);
        }
    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE count as hidden and stop the animations.
        if (visibility == VISIBLE) {
            visible = true;
        } else {
            visible = false;
            try {
                if (progressAnimator != null) {
                    // Ended before the star animator. Calling end() on a running progress
                    // animation runs onAnimationEnd, which starts the star, so ending the star
                    // next stops that as well.
                    progressAnimator.end();
                    progressRunning = false;
                }

                if (fadeOutAnimator != null) {
                    fadeOutAnimator.end();
                }
                if (flyStarAnimator != null) {
                    flyStarAnimator.end();
                    if (flyStarView != null) {
                        flyStarView.clearAnimation();
                    }
                }
                clearAnimation();
            } catch (Exception ignored) {
            }

        }
    }

    public WebViewProgressBar(Context context) {
        super(context);
        initView();
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.vid_browser_progress_bar, this);
            flyStarView = findViewById(R.id.fly_star);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        } catch (Exception ignored) {
            // If inflation fails, progressBar stays null, and startProgress then returns at once.
            setVisibility(INVISIBLE);
        }
    }

    public final void cancelPendingHide() {
        hidePending = false;
        // Removes hideRunnable if it was posted on this view and has not run yet.
        removeCallbacks(hideRunnable);
    }

    public final void startProgress(boolean forceRunning) {
        if (progressBar == null) {
            return;
        }
        // forceRunning restarts the animation from 0 even while it is running. Without it, a
        // running bar is left alone.
        if (!forceRunning && progressRunning) {
            return;
        }
        // The animator and its listener are built once and reused on every later start.
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 80);
            progressAnimator.setDuration(1000l);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {}
                @Override
                public final void onAnimationEnd(Animator animation) {
                    if (flyStarView != null) {
                        try {
                            if (flyStarAnimator == null) {
                                int totalProgress = getResources().getDisplayMetrics().widthPixels;
                                // The star runs from a fifth of the screen width to the full
                                // width. On a 1080-pixel-wide screen, that is from 216 to 1080.
                                int flyStarStartX = totalProgress / 5;
                                int  flyStarEndX = totalProgress;
                                flyStarAnimator = ObjectAnimator.ofFloat(flyStarView, "translationX", flyStarStartX, flyStarEndX);
                                flyStarAnimator.setDuration(900);
                                flyStarAnimator.setInterpolator(new AccelerateInterpolator());
                                flyStarAnimator.setRepeatMode(ValueAnimator.RESTART);
                                // With 100 repeats the star makes 101 runs of 900 ms, about 91
                                // seconds after the 100 ms delay, unless a hide ends it.
                                flyStarAnimator.setRepeatCount(100);
                                flyStarAnimator.setStartDelay(100);
                                flyStarAnimator.addListener(new ValueAnimator.AnimatorListener() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        if (flyStarView != null) {
                                            flyStarView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {}
                                    @Override
                                    public final void onAnimationCancel(Animator animation) {}
                                    @Override
                                    public final void onAnimationRepeat(Animator animation) { }
                                });
                            } else {
                                // A star animation from an earlier load is cancelled so that
                                // start() begins it again from the start position.
                                flyStarAnimator.cancel();
                            }
                            flyStarAnimator.start();

                        } catch (Exception ignore) {
                        }
                    }
                }
                @Override
                public final void onAnimationCancel(Animator animation) {
                    progressRunning = false;
                }
                @Override
                public final void onAnimationRepeat(Animator animation) {}
            });
        }

        progressRunning = true;
        progressAnimator.start();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            // The visible flag skips repeated calls. A hardware layer is used only while the bar
            // is shown and is dropped on hide.
            if (!this.visible) {
                setVisibility(VISIBLE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            if (this.visible) {
                setVisibility(GONE);
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
