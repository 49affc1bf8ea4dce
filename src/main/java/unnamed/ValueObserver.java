/*
 * Callback that receives the new value, which may be null, when an observed value changes.
 */
package unnamed;

import android.support.annotation.Nullable;

public interface ValueObserver<T> {
    void onChanged(@Nullable T value);
}
