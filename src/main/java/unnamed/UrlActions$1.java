package unnamed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Moves the view down by the animated fraction of the layout height. For example, height 120 at
 * value 0.5 gives a translation of 60 px.
 */
public final class UrlActions$1 implements ValueAnimator.AnimatorUpdateListener {
    final android.widget.FrameLayout.LayoutParams params;
    final ImageView view;

    public UrlActions$1(android.widget.FrameLayout.LayoutParams layoutParams, ImageView imageView) {
        this.params = layoutParams;
        this.view = imageView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.view.setTranslationY(((float) this.params.height) * floatValue);
    }
}
