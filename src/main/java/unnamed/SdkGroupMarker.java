/*
 * An empty marker interface, restricted to use within the same library group.
 */
package unnamed;

import android.support.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface SdkGroupMarker {
}
