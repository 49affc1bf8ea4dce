/*
 * Tracks the front activity for code that outlives any single activity. The application's
 * lifecycle callbacks drive it: creation and resume record the activity, and destruction clears
 * it. It holds only a weak reference, so the activity can still be garbage-collected.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front, for the pieces (tabs, dialogs, file chooser) that need an activity
 * but live longer than one. Registered with the application's activity lifecycle callbacks.
 */
public final class ActivityRegistry implements Application.ActivityLifecycleCallbacks {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    /**
     * Null until the first create or resume callback. get() also returns null once the activity
     * has been collected.
     */
    private WeakReference<Activity> current;

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one, so destroying a background
        // activity leaves the front one in place.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
