/*
 * Creating one writes the message at warning level under the push.w.bind tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logs a push client error when it is created.
 */
public final class ErrorLog {
    public ErrorLog(String message) {
        Log.w("push.w.bind", message);
    }
}
