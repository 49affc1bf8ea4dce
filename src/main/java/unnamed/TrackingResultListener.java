/*
 * Forwards each result code and bundle unchanged to the "default" tracker.
 */
package unnamed;

import android.os.Bundle;

public final class TrackingResultListener implements ResultListener {

    @Override
    public void onResult(int code, Bundle data) {
        Tracker.get("default").report(code, data);
    }
}
