/*
 * Opens the local video list screen at a given index with no transition animation, and does
 * nothing for an empty list.
 */
package unnamed;

import android.app.Activity;

import com.service.player.video.activity.PlayerLocalVideoListActivity;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;

import java.util.List;

public final class LocalVideoLauncher {
    public static void openLocalVideoList(Activity activity, List<GSYVideoModel> urls, int index, String flag) {
        // The list must not be null, since size is read before anything else.
        if (urls.size() <= 0) {
            return;
        }
        PlayerLocalVideoListActivity.start(activity, urls, index, flag);
        activity.overridePendingTransition(0, 0);
    }
}
