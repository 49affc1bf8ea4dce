/*
 * Static pass-throughs to GSYVideoManager's shared player state, named after the screen events
 * that call them. Leaving the player screen or switching news pages releases every video. Hiding a
 * page or opening a download list over a video only pauses it, so resumePlayer can continue it.
 * The back-key and home-tap checks both ask the manager to leave window full screen and report
 * whether it did.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The app's face of the video player manager: full screen, pause, resume and release of the video
 * that plays in a list or a page.
 */
public final class AppStateUtils {

    public static GSYVideoManager getInstance() {
        return GSYVideoManager.instance();
    }

    public static boolean isFullScreen(Activity activity) {
        return GSYVideoManager.isFullState(activity);
    }

    public static void resumePlayer() {
        GSYVideoManager.onResume();
    }

    public static void releasePlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    /** The player screen closes: its video stops. */
    public static void onPlayerExit() {
        GSYVideoManager.releaseAllVideos();
    }

    /** Back key: a video in full screen goes back to its place, and the key is used up. */
    public static boolean backFromFullScreen(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    /** Home tap: while a video is in full screen the tap only leaves full screen. */
    public static boolean isHomeActionBlocked(View view) {
        // A null view is never blocked, since there is no context to ask with.
        return view != null && GSYVideoManager.backFromWindowFull(view.getContext());
    }

    /** The page with the player is hidden: the video pauses. */
    public static void onPageHidden() {
        GSYVideoManager.onPause();
    }

    /** Another news page is chosen: the video of the last one stops. */
    public static void onNewsPageSelected() {
        GSYVideoManager.releaseAllVideos();
    }

    /** The download list of a news video opens over it: the video pauses. */
    public static void trackTap() {
        GSYVideoManager.onPause();
    }
}
