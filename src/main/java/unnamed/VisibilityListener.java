/*
 * Two callbacks, one for each way the slide can end.
 */
package unnamed;

/**
 * Told how the snapshot slide over the home page stopped: finished, or cancelled.
 */
public interface VisibilityListener {
    void onFinished();

    void onCancelled();
}
