/*
 * Mutable defaults for task concurrency, retries, timeouts in seconds and redirects.
 */
package unnamed;

public final class DownloadConfig {

    public int maxConcurrentTasks = 1;

    public int maxRetryCount = 3;

    public int connectTimeoutSeconds = 60;

    public int readTimeoutSeconds = 60;

    public int maxRedirects = 10;
}
