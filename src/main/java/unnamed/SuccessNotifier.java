/*
 * A Runnable that JsonApiClient.success posts to the main thread to give the response text to the
 * caller's callback.
 */
package unnamed;

/**
 * 通知用户请求成功的任务。
 */
final class SuccessNotifier implements Runnable {
    final JsonApiClient client;
    final JsonApiClient.JsonCallback callback;
    final String result;

    SuccessNotifier(JsonApiClient client, JsonApiClient.JsonCallback callback, String result) {
        this.client = client;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // postJson passes its callback on unchecked, so null is allowed and the result is then
        // dropped.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
