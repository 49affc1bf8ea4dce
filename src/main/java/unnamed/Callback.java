/*
 * Reports how a pending-file task ended, through one of two methods.
 */
package unnamed;

/**
 * The end of a pending-file task: its file is in place, or the task failed.
 */
public interface Callback {
    void onComplete();

    void onFailure();
}
