/*
 * A fragment that receives NewsCenterVisibleEvent on the main thread and releases the video player
 * when the news centre is hidden and the activity is not showing video full-screen.
 */
package unnamed;

import com.draledor.browser.homepage.fragement.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The news centre page. It follows the news centre's visibility (delivered on the main thread, as
 * EventBusIndex lists it): once the news centre is hidden, an inline video still playing in it
 * is released.
 */
public class NewsCenterFragment extends BaseFragment {

    /** The news centre became visible or hidden. */
    public static final class NewsCenterVisibleEvent {
        public boolean visible;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsCenterVisibleChange(NewsCenterVisibleEvent event) {
        // In full screen the player is kept, so hiding the page behind it does not stop the video.
        if (event != null && !event.visible && !AppStateUtils.isFullScreen(getActivity())) {
            AppStateUtils.releasePlayer();
        }
    }
}
