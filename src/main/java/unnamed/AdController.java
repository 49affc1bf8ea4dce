/*
 * Base for platform ad controllers: NativeAdData registers itself through setLifecycleListener and
 * hands bindViews the holder built from its view config.
 */
package unnamed;

import android.support.annotation.NonNull;

public abstract class AdController {
    public abstract void setLifecycleListener(AdLifecycleListener adLifecycleListener);

    public abstract boolean isReady();

    public abstract boolean isValid();

    public abstract boolean isExpired();

    protected abstract void bindViews(@NonNull NativeViewHolder viewHolder);
}
