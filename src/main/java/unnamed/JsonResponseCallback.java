/*
 * Passes an OkHttp call result on to JsonApiClient. Network errors, and any exception thrown while
 * reading the body, go to failure. A body that was read goes to success whatever its HTTP status.
 */
package unnamed;

import java.io.IOException;

/**
 * 将响应结果转交给 {@link JsonApiClient.JsonCallback} 的回调类。
 */
final class JsonResponseCallback implements okhttp3.Callback {

    final JsonApiClient.JsonCallback callback;
    final JsonApiClient             client;

    JsonResponseCallback(JsonApiClient client, JsonApiClient.JsonCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        JsonApiClient.failure(client, callback, e);
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        try {
            // string() reads the whole body into memory and closes it; a null body throws here and
            // is sent to failure.
            String result = response.body().string();
            JsonApiClient.success(client, callback, result);
        } catch (Exception e) {
            JsonApiClient.failure(client, callback, e);
        }
    }
}
