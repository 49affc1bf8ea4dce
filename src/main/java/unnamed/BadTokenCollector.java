/*
 * Records each destroyed activity's window token string against its simple class name. When a
 * crash whose exception class name contains "BadTokenException" is collected, it takes the token
 * out of the message and puts the matching activity name into the store's memory under
 * "windowActivity". The constructor registers the instance for lifecycle callbacks, so only
 * activities destroyed after construction are known. A token that was never seen gives a null
 * name, which is still logged and stored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * 收集BadTokenException(window not valid)信息
 */
public final class BadTokenCollector extends BaseCollector implements Application.ActivityLifecycleCallbacks {

    // 按窗口token记录已销毁的Activity, 最多保留50条
    private Map<String, String> activityTokens;

    public BadTokenCollector(Application application) {
        super();
        // Access-ordered map (third argument true): removeEldestEntry drops the least recently
        // accessed entry once the size passes 50, and the lookups in collect also refresh an
        // entry's position.
        activityTokens = new LinkedHashMap<String, String>(71, 0.7f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > 50;
            }
        };
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void collect(HeraStore heraStore, Throwable throwable) {
        String throwableName = throwable.getClass().getSimpleName();
        if (throwableName.contains("BadTokenException")) {
            String message = throwable.getMessage();
            // start is the index just past "token " (six characters) and end is the index of " is
            // not valid"; for a message "... token X@1 is not valid ..." the substring between
            // them is "X@1".
            int start = message.indexOf("token ") + 6, end = message.indexOf(" is not valid");
            // Returns without storing anything when " is not valid" is absent or comes before the
            // computed start.
            if (start < 0 || end < 0 || end < start) return;
            String badToken = message.substring(start, end);
            String activityName = activityTokens.get(badToken);
            Log.e("collector.token", "BadTokenException at #" + activityName);

            heraStore.getMemoryStore().putValue("windowActivity", activityName);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        try {
            // The key is the toString of the window attributes' token, the same text that is
            // looked up from the exception message; any failure here is swallowed, so this
            // callback never throws.
            String windowToken = activity.getWindow().getAttributes().token.toString();
            String activityName = activity.getClass().getSimpleName();
            activityTokens.put(windowToken, activityName);
        } catch (Throwable e) {

        }
    }
}
