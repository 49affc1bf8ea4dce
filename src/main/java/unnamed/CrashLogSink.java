/*
 * Settings type extended with an event hook that takes a numeric id, a name and extras.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives the crash reporter's statistics events.
 */
public interface CrashLogSink extends CrashSettings {
    void onEvent(int eventId, String name, Bundle bundle);
}
