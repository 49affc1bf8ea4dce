/*
 * Registered as lifecycle callbacks, it counts start and stop calls to tell foreground from
 * background, and it watches the create and destroy calls of one activity class, matched by full
 * name.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activities of this process: how many are started (the app is in front while any
 * is) and whether the home activity (named by the Application) is alive.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final String homeActivityName;
    private int startedCount;
    private boolean homeAlive;

    public ActivityLifecycleTracker(String homeActivityName) {
        this.homeActivityName = homeActivityName;
    }

    public boolean isInForeground() {
        // Example: A starts (1), A opens B (2), A stops (1) and the app is still in front; B stops
        // (0) and the app is in the background.
        return startedCount > 0;
    }

    public boolean isHomeAlive() {
        return homeAlive;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Compared by full class name, so a subclass of the home activity does not count.
        if (activity.getClass().getName().equals(homeActivityName)) {
            homeAlive = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never goes below zero, for example when an activity that started before registration
        // stops.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().equals(homeActivityName)) {
            homeAlive = false;
        }
    }
}
