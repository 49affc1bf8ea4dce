package unnamed;

/**
 * Told about the prefetcher's work; the Application's callback overrides nothing.
 */
public interface PrefetchCallback {
}
