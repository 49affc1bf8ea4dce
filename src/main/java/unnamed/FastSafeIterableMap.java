/*
 * Keeps a HashMap from each key to its entry beside the SafeIterableMap, so lookups through a and
 * through contains go to the hash map, while putIfAbsent and remove keep the two in step.
 */
package unnamed;

import android.arch.core.internal.SafeIterableMap;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {
    public HashMap<K, Map.Entry<K, V>> mHashMap = new HashMap<>();

    public FastSafeIterableMap() {
    }

    protected final Map.Entry<K, V> a(K k) {
        return this.mHashMap.get(k);
    }

    @Override
    public final V putIfAbsent(@NonNull K key, @NonNull V v) {
        Map.Entry<K, V> current = this.a(key);
        if (current != null) {
            return current.getValue();
        } else {
            // put returns the newly linked entry, which is indexed under the key so later lookups
            // and contains find it.
            this.mHashMap.put(key, this.put(key, v));
            return null;
        }
    }

    @Override
    public final V remove(@NonNull K key) {
        V removed = super.remove(key);
        this.mHashMap.remove(key);
        return removed;
    }

    public final boolean contains(K key) {
        return this.mHashMap.containsKey(key);
    }
}
