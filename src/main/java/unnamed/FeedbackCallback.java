/*
 * Supplies a parameter string and receives a finish signal for FeedbackJsBridge.
 */
package unnamed;

public interface FeedbackCallback {
    String getParams();

    void onFinish();
}
