/*
 * Wraps a private map from string keys to integer values.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ValueIndex {

    private Map<String, Integer> values = new HashMap<>();
}
