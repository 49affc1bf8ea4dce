/*
 * Cleans up after a snapshot animation. When the animator ends, the snapshot view is removed from
 * its container and then the optional end action runs, if it is not null. Animator also calls
 * onAnimationEnd after a cancel, so the view is removed on both paths.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

/** When the snapshot has slid away it leaves the container and the end action runs. */
public final class SnapshotRemoveOnEndListener extends AnimatorListenerAdapter {
    final ViewGroup container;
    final ImageView view;
    final Runnable endAction;

    public SnapshotRemoveOnEndListener(ViewGroup container, ImageView view, Runnable endAction) {
        this.container = container;
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        container.removeView(view);
        if (endAction != null) {
            endAction.run();
        }
    }
}
