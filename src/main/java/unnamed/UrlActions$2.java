package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Removes the animated image from its container when the animation stops. The optional listener is
 * then told how it stopped.
 */
public final class UrlActions$2 extends AnimatorListenerAdapter {
    final ViewGroup container;
    final ImageView imageView;
    final VisibilityListener listener;

    public UrlActions$2(ViewGroup viewGroup, ImageView imageView, VisibilityListener visibilityListener) {
        super();
        this.container = viewGroup;
        this.imageView = imageView;
        this.listener = visibilityListener;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.container.removeView(this.imageView);
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.container.removeView(this.imageView);
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }
}
