/*
 * Hands a new InitTask to the shared TaskExecutor and returns without waiting for it to finish.
 */
package unnamed;

/**
 * Starts the install tracking (referrer, registration) off the main thread.
 */
public final class Tracking {

    public static void start() {
        TaskExecutor.getInstance().execute(new InitTask());
    }
}
