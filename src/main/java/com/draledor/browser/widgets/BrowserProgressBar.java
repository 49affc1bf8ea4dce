/*
 * Page-load progress strip that combines a ProgressBar with a sweeping highlight view and hides
 * itself when loading completes. Callers pass values to showProgress, which makes the bar visible
 * and hands the value to updateProgress. Up to 80 this starts a one-second trickle from 0 to 80
 * that then launches the repeating sweep; from 81 to 99 it animates straight to the value; at 100
 * or more it schedules hideRunnable. The flags visible, trickling and finishPending stop repeated
 * calls from restarting animations or posting the hide twice. reset drops a pending hide along
 * with the animations.
 */
package com.draledor.browser.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.draledor.browser.R;

public class BrowserProgressBar extends FrameLayout {

    View sweepView;
    private ProgressBar progressBar;
    private ObjectAnimator sweepAnimator;
    private ObjectAnimator finishAnimator;
    private ObjectAnimator trickleAnimator;
    private boolean finishPending = false;
    private boolean visible = false;
    private boolean trickling = false;


    public BrowserProgressBar(Context context) {
        super(context);
        initViews();
    }

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * If inflation or the lookups fail, the bar is made invisible and progressBar can stay null;
     * updateProgress and animateTrickle check for that before doing anything.
     */
    private void initViews() {
        try {
            inflate(getContext(), R.layout.progress_bar_layout, this);
            sweepView = findViewById(R.id.progressbar_sweep);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        } catch (Exception e) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the visible flag in line with the real visibility; hiding with INVISIBLE or GONE also
     * cancels all animations, which is how hideRunnable stops the sweep.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
            cancelAnimations();
        }
    }

    public final void reset() {
        cancelAnimations();
        finishPending = false;
        removeCallbacks(hideRunnable);
    }

    /**
     * trickleAnimator and sweepAnimator are discarded, so the next trickle rebuilds them with
     * fresh listeners, while finishAnimator is kept for updateProgress to reuse. The trickle's
     * listeners are removed before end(), so ending it here does not start the sweep, and
     * trickling is reset directly.
     */
    private final void cancelAnimations() {
        try {
            if (trickleAnimator != null) {
                trickleAnimator.removeAllListeners();
                trickleAnimator.end();
                trickleAnimator = null;
                trickling = false;
            }
            if (finishAnimator != null) {
                finishAnimator.removeAllListeners();
                finishAnimator.end();
            }
            if (sweepAnimator != null) {
                sweepAnimator.end();
                sweepAnimator.removeAllListeners();
                sweepAnimator = null;
                if (sweepView != null) {
                    sweepView.clearAnimation();
                }
            }
            clearAnimation();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void showProgress(int progress) {
        setProgressBarVisible(true);
        updateProgress(progress);
    }

    /**
     * The hardware layer is on while the bar is shown and off while hidden; the visible flag makes
     * a repeated call with the same value a no-op.
     */
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            if (!this.visible) {
                setVisibility(View.VISIBLE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            if (this.visible) {
                setVisibility(View.INVISIBLE);
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * With start false, this does nothing while a trickle is marked as running. trickling is
     * cleared only by a cancel or by cancelAnimations, not when the trickle finishes, so after one
     * run further calls with false stay no-ops until the bar is hidden or reset.
     */
    public final void animateTrickle(boolean start) {
        if (progressBar == null) {
            return;
        }
        if (!start && trickling) {
            return;
        }
        if (trickleAnimator == null) {
            // Animates the bar's progress property from 0 to 80 over 1000 ms, whatever value
            // triggered the call.
            trickleAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 80);
            trickleAnimator.setDuration(1000);
            trickleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            trickleAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // When the trickle completes, the sweep view slides from one fifth of the
                    // screen width to the full width; on a 1080 px screen that is 216 to 1080.
                    // Each pass takes 900 ms, and a repeat count of 100 gives 101 passes. If the
                    // sweep already exists, it is cancelled and started again.
                    if (sweepView != null)
                        try {
                            if (sweepAnimator == null) {
                                final int width = getContext().getResources()
                                        .getDisplayMetrics().widthPixels;
                                sweepAnimator = ObjectAnimator.ofFloat(sweepView,
                                        "translationX", width/5, width);
                                sweepAnimator.setDuration(900);
                                sweepAnimator.setInterpolator(new AccelerateInterpolator());
                                sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
                                sweepAnimator.setRepeatCount(100);
                                sweepAnimator.setStartDelay(100);
                                sweepAnimator
                                        .addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(
                                                    Animator arg0) {
                                                if (sweepView != null)
                                                    sweepView
                                                            .setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(
                                                    Animator arg0) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator arg0) {
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator arg0) {
                                            }
                                        });
                            } else {
                                sweepAnimator.cancel();
                            }

                            sweepAnimator.start();
                        } catch (Exception e) {
                        }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    trickling = false;
                }
            });
        }
        trickling = true;
        trickleAnimator.start();
    }

    public final void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // At 100 or more the hide is posted once, 100 ms later; finishPending blocks duplicates
        // and is cleared when the runnable runs or when a value of 80 or less arrives.
        if (progress >= 100) {
            if (!finishPending) {
                finishPending = true;
                postDelayed(hideRunnable, 100);
            }
        } else if (progress > 80) {
            // From 81 to 99 the bar animates from its current progress to the given value in 200
            // ms; a running finish animation is cancelled and retargeted rather than stacked.
            if (finishAnimator == null) {
                finishAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
                finishAnimator.setDuration(200);
                finishAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                finishAnimator.cancel();
                finishAnimator.setIntValues(progress);
            }
            finishAnimator.start();
        } else {
            // A value of 80 or less after a hide was scheduled withdraws that hide, so the bar
            // stays up while trickling resumes.
            if (finishPending) {
                removeCallbacks(hideRunnable);
                finishPending = false;
            }
            animateTrickle(false);
        }

    }

    /**
     * Hiding with GONE goes through setVisibility, which cancels every animation and clears
     * visible, so the next showProgress makes the bar visible again.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            finishPending = false;
            setVisibility(GONE);
        }
    };

}
