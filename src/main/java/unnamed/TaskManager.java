/*
 * Lazily created singleton, reached through HOLDER, that holds a concurrent map of pending tasks
 * keyed by file name and a two-thread executor to run them.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The running pending-file tasks, one per file name, and the threads they run on.
 */
public final class TaskManager {
    public static final TaskManagerHolder HOLDER = new TaskManagerHolder();
    public static final Object LOCK = new Object();
    private static TaskManager instance;

    public final Map<String, PendingTask> tasks = new ConcurrentHashMap<>();
    public final Executor executor = Executors.newFixedThreadPool(2);

    private TaskManager() {
    }

    public static final class TaskManagerHolder {
        public TaskManager getInstance() {
            // Every call takes LOCK, so only one instance is built even when several threads call
            // for the first time at once.
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TaskManager();
                }
                return instance;
            }
        }
    }
}
