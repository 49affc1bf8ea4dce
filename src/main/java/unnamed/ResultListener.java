/*
 * Receives a finished request's result code and its data as a Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Told the result code of a finished request, with its data.
 */
public interface ResultListener {
    void onResult(int code, Bundle data);
}
