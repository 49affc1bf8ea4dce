/*
 * Declares one accessor returning an Android architecture-components Lifecycle, annotated never
 * null.
 */
package unnamed;

import android.arch.lifecycle.Lifecycle;
import android.support.annotation.NonNull;

public interface LifecycleProvider {
    @NonNull
    Lifecycle getLifecycle();
}
