/*
 * Deprecated LifecycleProvider whose create returns a non-null LifecycleRegistry.
 */
package unnamed;

import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

@Deprecated
public interface ResultProvider extends LifecycleProvider {
    @NonNull
    LifecycleRegistry create();
}
