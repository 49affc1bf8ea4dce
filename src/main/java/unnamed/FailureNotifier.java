/*
 * A Runnable that JsonApiClient.failure posts to the main thread to report a failed request to the
 * caller's callback.
 */
package unnamed;

/**
 * 通知用户请求失败的任务。
 */
final class FailureNotifier implements Runnable {
    final JsonApiClient client;
    final JsonApiClient.JsonCallback callback;
    final Exception                  exception;

    FailureNotifier(JsonApiClient client, JsonApiClient.JsonCallback callback, Exception e) {
        this.client = client;
        this.callback = callback;
        this.exception = e;
    }

    @Override
    public void run() {
        // postJson passes its callback on unchecked, so null is allowed and the failure is then
        // dropped.
        if (callback != null) {
            callback.onFailure();
        }
    }
}
