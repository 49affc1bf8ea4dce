/*
 * Closeable entry registered in a HandleManager. close is idempotent: under its own lock, then the
 * manager's lock, it removes itself from manager.handles and drops its references. Locks are taken
 * handle first, then manager.
 */
package unnamed;

import java.io.Closeable;

public final class ScopedHandle implements Closeable {
    final Object lock;
    boolean closed;
    Runnable onClose;
    private HandleManager manager;

    @Override
    public final void close() {
        synchronized (lock) {
            // A second close returns here, so manager is never read after being cleared.
            if (closed) return;
            closed = true;

            HandleManager pool = manager;
            synchronized (pool.lock) {
                pool.ensureOpen();
                pool.handles.remove(this);
            }
            // Both references are cleared; onClose is discarded here without being run.
            manager = null;
            onClose = null;
        }
    }

    ScopedHandle(HandleManager pool, Runnable onClose) {
        lock = new Object();
        manager = pool;
        this.onClose = onClose;
    }
}
