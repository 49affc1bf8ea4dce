/*
 * Lazily created singleton with two channels: a fixed pool of 4 threads runs execute() tasks at
 * the same time, and a HandlerThread runs post() tasks one after another in the order they were
 * posted.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background work: execute() runs on a small thread pool, post() queues on one
 * background thread in order.
 */
public final class TaskExecutor {
    private static volatile TaskExecutor instance;

    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Handler handler;

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("TaskExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public boolean post(Runnable runnable) {
        // Returns the result of Handler.post, which is false when the looper is quitting.
        return handler.post(runnable);
    }
}
