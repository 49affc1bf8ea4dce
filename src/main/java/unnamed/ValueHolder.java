/*
 * Holds a value either directly or through a weak reference; both start null.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class ValueHolder<V>
{
    public WeakReference<V> ref    = null;
    public V                value    = null;

    public ValueHolder() {

    }
}
