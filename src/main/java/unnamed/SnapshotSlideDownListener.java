/*
 * Moves the snapshot view on each animation frame, using the animated value and the layout height
 * held in params; it keeps no state of its own.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Slides the last tab's snapshot down as the animated value goes from 1 to 0: at 0 it has moved
 * its whole height below where it started.
 */
public final class SnapshotSlideDownListener implements ValueAnimator.AnimatorUpdateListener {
    final FrameLayout.LayoutParams params;
    final ImageView view;

    public SnapshotSlideDownListener(FrameLayout.LayoutParams params, ImageView view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // The offset is the height times (1 - value): with a height of 800, a value of 0.25 gives
        // 600 px down and a value of 1 gives 0.
        view.setTranslationY(params.height * (1f - value));
    }
}
