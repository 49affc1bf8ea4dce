/*
 * Builds analytics bundles for video player actions and sends each through Tracker.get("browser")
 * with a fixed event id. Every report except the intent report then logs its bundle. Most methods
 * set type_s to local_video or online_video from isLocal, and pick one of two action_s values from
 * a second flag. The retry and share reports use name_s and from_source_s instead. logBundle
 * prints a bundle as JSON only when the player library's debug flag is on.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.shuyu.gsyvideoplayer.utils.Debuger;

import org.json.JSONObject;

public final class VideoAnalytics {
    public static void reportRetry(boolean isLocal) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("from_source_s", "local_video");
        } else {
            bundle.putString("from_source_s", "online_video");
        }
        bundle.putString("name_s", "video_retry");
        // Retry goes out under its own event id, separate from the id used for play actions.
        Tracker.get("browser").track(84036981, bundle);
        logBundle(bundle);
    }

    public static void reportPlayLock(boolean isLocal, boolean locked) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("type_s", "local_video");
        } else {
            bundle.putString("type_s", "online_video");
        }
        if (locked) {
            bundle.putString("action_s", "video_play_lock");
        } else {
            bundle.putString("action_s", "video_play_unlock");
        }
        Tracker.get("browser").track(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportFullscreen(boolean isLocal, boolean fullscreen) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("type_s", "local_video");
        } else {
            bundle.putString("type_s", "online_video");
        }
        if (fullscreen) {
            bundle.putString("action_s", "video_play_fullscreen");
        } else {
            bundle.putString("action_s", "video_play_exit_fullscreen");
        }
        Tracker.get("browser").track(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportFastForward(boolean isLocal, boolean forward) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("type_s", "local_video");
        } else {
            bundle.putString("type_s", "online_video");
        }
        // A false flag is reported as a rewind.
        if (forward) {
            bundle.putString("action_s", "video_play_fast_forward");
        } else {
            bundle.putString("action_s", "video_play_rewind");
        }
        Tracker.get("browser").track(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportPlayBack(boolean isLocal) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("type_s", "local_video");
        } else {
            bundle.putString("type_s", "online_video");
        }
        bundle.putString("action_s", "video_play_back");
        Tracker.get("browser").track(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportNextOrPrevious(boolean isLocal, boolean next) {
        Bundle bundle = new Bundle();
        if (isLocal) {
            bundle.putString("type_s", "local_video");
        } else {
            bundle.putString("type_s", "online_video");
        }
        if (next) {
            bundle.putString("action_s", "video_play_next");
        } else {
            bundle.putString("action_s", "video_play_previous");
        }
        Tracker.get("browser").track(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportFileShare(String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "file_share");
        bundle.putString("file_type_s", "video");
        bundle.putString("from_source_s", fromSource);
        // Sharing has an event id of its own, and its source comes from the caller as given.
        Tracker.get("browser").track(67241845, bundle);
        logBundle(bundle);
    }

    public static void reportStartFromIntent(boolean isNewStart, Intent intent) {
        // Only VIEW intents are reported; a null intent or any other action sends nothing.
        if (intent == null) {
            return;
        }
        if (!"android.intent.action.VIEW".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start_browser_app");
        // True gives new_start and false gives pre_start; this bundle is not logged.
        bundle.putString("type_s", isNewStart ? "new_start" : "pre_start");
        bundle.putString("container_s", "video_player");
        Tracker.get("browser").track(67244405, bundle);
    }

    public static void logBundle(Bundle bundle) {
        // Without the debug flag, the method does nothing.
        if (Debuger.DEBUG_TAG) {
            try {
                JSONObject obj = new JSONObject();
                for (String key : bundle.keySet()) {
                    // Below KitKat JSONObject.wrap does not exist, so no keys are added and {} is
                    // logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Each key is written with two leading spaces, so action_s appears as "
                        // action_s".
                        obj.put("  " + key, JSONObject.wrap(bundle.get(key)));
                    }
                }
                Log.v("LogDebug", obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
