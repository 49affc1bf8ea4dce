package unnamed;

import android.support.annotation.NonNull;

/**
 * Kept only for existing callers.
 */
@Deprecated
public interface ResultProvider extends LifecycleProvider {
    @NonNull
    LifecycleTracker create();
}
