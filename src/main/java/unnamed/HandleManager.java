/*
 * Holds the lock and list that ScopedHandle code shares. ensureOpen is the guard those handles
 * call, and it throws IllegalStateException once the owner is closed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the ScopedHandles handed out under it: a handle that closes takes this lock (after its
 * own), checks that the owner is still open and leaves its list.
 */
final class HandleManager {
    final Object lock = new Object();
    final List<ScopedHandle> handles = new ArrayList<>();
    private boolean closed;

    void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }
}
